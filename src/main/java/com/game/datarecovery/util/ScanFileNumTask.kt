package com.game.datarecovery.util

import android.content.Context
import android.os.AsyncTask
import android.os.Handler

/** Counts the photos on storage and sends the handler what = 1 with the count. */
class ScanFileNumTask(
    private val context: Context?,
    private val handler: Handler
) : AsyncTask<Void, Void, Int>() {
    override fun doInBackground(vararg params: Void?): Int {
        var count = 0
        scanPhotos(context!!) { count++ }
        return count
    }

    override fun onPostExecute(result: Int) {
        handler.obtainMessage(1, result).sendToTarget()
    }
}
