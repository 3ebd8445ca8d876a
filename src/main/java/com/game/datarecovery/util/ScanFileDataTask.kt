package com.game.datarecovery.util

import android.content.Context
import android.os.AsyncTask
import android.os.Environment
import android.os.Handler

import com.game.datarecovery.ui.photo.PhotoRecoveryActivity

import java.io.File

private val photoTypes = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp")

/** Walks external storage for photos of at least the size limit, handing each to found until cancelled. */
internal fun scanPhotos(context: Context, cancelled: () -> Boolean = { false }, found: (File) -> Unit) {
    val minBytes = ShapeUtil.getSizelimit(context) * 1024L
    Environment.getExternalStorageDirectory().walkTopDown()
        .takeWhile { !cancelled() }
        .filter { it.isFile && it.extension.lowercase() in photoTypes && it.length() >= minBytes }
        .forEach(found)
}

/** Hands each photo on storage to the activity as it is found. */
class ScanFileDataTask(
    private val activity: PhotoRecoveryActivity,
    handler: Handler?
) : AsyncTask<Void, Void, Unit>() {
    override fun doInBackground(vararg params: Void?) {
        scanPhotos(activity, { isCancelled }) { activity.notifyDataAdd(MyLiveList(it.path)) }
    }
}
