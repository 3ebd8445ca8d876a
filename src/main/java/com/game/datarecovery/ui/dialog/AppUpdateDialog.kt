/*
 * Dialog built from a version's text and download address; whether it can be cancelled is left to
 * whoever creates it.
 */
package com.game.datarecovery.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.TextView

import com.game.datarecovery.R

/**
 * Shows what a new version brings and opens its download address.
 */
class AppUpdateDialog(context: Context, private val text: String?, private val downurl: String?) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because Android rejects window features requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_update)
        // A null text leaves the view empty.
        findViewById<TextView>(R.id.update_text).text = text
        findViewById<Button>(R.id.update_download).setOnClickListener {
            // Hands the address to whichever app handles a view intent, such as a browser, without
            // closing the dialog.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downurl)))
        }
    }
}
