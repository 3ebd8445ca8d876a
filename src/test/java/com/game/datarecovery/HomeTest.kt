/*
 * Robolectric tests of the home screen against the local server: the figures from homeSumInfo and
 * the freshly logged-in user, the pulsing photo button and when it stops, the update dialog and
 * when it may be cancelled, the end of the loading dialog when the server cannot be reached, and
 * the photo count that honours the size limit.
 */
package com.game.datarecovery

import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.game.datarecovery.ui.dialog.AppUpdateDialog
import com.game.datarecovery.util.ShapeUtil

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest : AppRunner() {
    @Test
    fun showsServerFiguresAndRefreshedUser() {
        // amy logs in with 2 credits, then the server raises them to 3, so seeing 3 proves the
        // home screen logs in again and stores the fresh reply.
        login("amy", 2)
        server.accounts["amy"]!!.photonum = 3
        // One account and one record make the server report 1 registration and 1 use.
        server.records.add("amy: 恢复了一张照片")
        val home = launch().findViewById<View>(R.id.nav_host_fragment)
        idleUntil { home.text(R.id.available_num) == "可使用恢复次数:3张" }
        assertEquals("注册人数:1人", home.text(R.id.home_registernum))
        assertEquals("总计使用记录:1次", home.text(R.id.usenum))
        assertEquals("已经恢复:0次", home.text(R.id.already_num))
        assertEquals(3, ShapeUtil.getUser(app)!!.data!!.photonum)
        // the server's version equals the app's: the loading dialog was the last, and it has ended
        assertTrue(latestDialog() is ProgressDialog)
        assertFalse(latestDialog().isShowing)
    }

    @Test
    fun pulseEndsWithTheHomeScreen() {
        val activity = launch()
        val button = activity.root.findViewById<View>(R.id.photorecovery)
        // Samples the scale over 40 idle steps of 20 ms each; more than one distinct value means
        // the button is moving.
        val scales = { List(40) { idle(); button.scaleX }.toSet() }
        repeat(50) { idle() }
        assertTrue(scales().size > 1)
        activity.root.tap(R.id.setting)
        repeat(50) { idle() }
        // After switching tabs every sample is 1, so the pulse no longer changes the scale.
        assertEquals(setOf(1f), scales())
    }

    @Test
    fun newerVersionShowsUpdateDialog() {
        // Version 2.0 is above the app's own, so the home screen offers the update.
        server.version.addProperty("version", 2.0)
        val activity = launch()
        idleUntil { latestDialog() is AppUpdateDialog }
        val dialog = latestDialog()
        assertEquals(server.version["text"].asString, dialog.findViewById<TextView>(R.id.update_text).text)
        // Without updatetype 0 the dialog cannot be cancelled.
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.findViewById<View>(R.id.update_download).performClick()
        val download = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals(server.version["downurl"].asString, download.dataString)
    }

    @Test
    fun updateTypeZeroMayBeDismissed() {
        server.version.addProperty("version", 2.0)
        server.version.addProperty("updatetype", 0)
        launch()
        idleUntil { latestDialog() is AppUpdateDialog }
        assertTrue(shadowOf(latestDialog()).isCancelable)
    }

    @Test
    fun loadingEndsWhenServerCannotBeReached() {
        // Set before launch, since createRetrofit reads the property when the client is built;
        // port 1 makes the call fail, so onFailure's toast appears and the loading dialog must
        // still end.
        System.setProperty("datarecovery.server", "http://localhost:1/")
        launch()
        idleUntil { toast() == "网络连接失败" }
        assertFalse(latestDialog().isShowing)
    }

    @Test
    fun countsPhotosAtLeastSizeLimit() {
        // The count runs only when the scan setting is on.
        ShapeUtil.setScan(app, true)
        // A limit of 1 KB is 1024 bytes: big.jpg with 2048 counts, small.png with 100 is too small
        // and notes.txt is no photo type, so the count is 1.
        ShapeUtil.setSizelimit(app, 1)
        photo("big.jpg", 2048)
        photo("small.png", 100)
        photo("notes.txt", 2048)
        val home = launch().findViewById<View>(R.id.nav_host_fragment)
        idleUntil { home.text(R.id.expected_recovery_num) == "预计可以恢复:1张" }
    }
}
