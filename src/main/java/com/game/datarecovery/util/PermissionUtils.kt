/*
 * Checks both external storage permissions and either goes on at once or asks the user.
 */
package com.game.datarecovery.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionUtils {
    interface PermissionCallBack {
        fun success()
    }

    private val permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /** Calls back when storage may be read and written; else asks the user for it. */
    fun verifyStoragePermissions(activity: Activity?, callBack: PermissionCallBack) {
        // Both must already be granted; if either is missing, both are requested.
        if (permissions.all {
                ContextCompat.checkSelfPermission(activity!!, it) == PackageManager.PERMISSION_GRANTED
            }) {
            callBack.success()
        } else {
            // The callback is not invoked here; the user's answer goes to the activity's
            // onRequestPermissionsResult with request code 1.
            ActivityCompat.requestPermissions(activity!!, permissions, 1)
        }
    }
}
