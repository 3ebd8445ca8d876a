/*
 * Shows a plain toast; type is accepted but not used, so INFO and ERROR toasts look alike.
 */
package com.game.datarecovery.util

import android.content.Context
import android.widget.Toast

class ToastUtil {
    enum class ToastEnum { INFO, ERROR }

    companion object {
        fun MakeToast(context: Context, text: String?, duration: Int, type: ToastEnum) {
            Toast.makeText(context, text, duration).show()
        }
    }
}
