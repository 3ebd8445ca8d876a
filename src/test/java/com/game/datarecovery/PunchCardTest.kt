/*
 * Robolectric tests of the check-in tab: it needs a login, asks the server on opening whether
 * today is checked in, allows one check-in a day and is refused when the stored token is not one
 * the server issued.
 */
package com.game.datarecovery

import com.game.datarecovery.util.ShapeUtil

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class PunchCardTest : AppRunner() {
    /**
     * Button text after a check-in: the message, a newline and today's date as yyyy-MM-dd, the
     * same format checkPunchCard sends.
     */
    private val checkedIn = "打卡成功\n" + SimpleDateFormat("yyyy-MM-dd").format(Date())

    private fun openPunchCard(): MainActivity {
        val activity = launch()
        activity.root.tap(R.id.punchcard)
        return activity
    }

    @Test
    fun needsLogin() {
        val activity = openPunchCard()
        assertEquals("请先登陆", toast())
        // Without a login no loading dialog stays open.
        assertFalse(latestDialog().isShowing)
        // Clears the first toast so the next assertion sees a new one from the button.
        ShadowToast.reset()
        activity.root.tap(R.id.dk)
        assertEquals("请先登陆", toast())
    }

    @Test
    fun checksInOnceADay() {
        login("amy")
        val activity = openPunchCard()
        idleUntil { toast() == "今天还未打卡" }
        activity.root.tap(R.id.dk)
        idleUntil { activity.root.text(R.id.dk) == checkedIn }
        assertEquals("打卡成功", toast())
        activity.root.tap(R.id.dk)
        idleUntil { toast() == "今天已经打卡" }
        activity.root.tap(R.id.home)
        activity.root.tap(R.id.punchcard)
        idleUntil { activity.root.text(R.id.dk) == checkedIn && !latestDialog().isShowing }
    }

    @Test
    fun refusedWithoutTheAccountsToken() {
        login("amy")
        val user = ShapeUtil.getUser(app)!!
        // The server never issued this token, so opening the tab is refused with a request to log
        // in again.
        user.token = "stale"
        ShapeUtil.setUser(app, user)
        openPunchCard()
        idleUntil { toast() == "请重新登陆" }
    }
}
