package com.game.datarecovery

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's start here: the stand-in server, then MainActivity as the launcher starts it, and the
 * texts of the home screen once its replies have arrived. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp : AppRunner() {
    @Test
    fun start() {
        val home = launch().findViewById<View>(R.id.nav_host_fragment)
        idleUntil { home.text(R.id.home_registernum).isNotEmpty() }
        print(home)
    }

    private fun print(view: View) {
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i))
    }
}
