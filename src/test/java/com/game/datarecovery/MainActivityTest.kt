/*
 * Robolectric tests of the main activity: it opens on the home screen, the bottom bar switches
 * screens and tints the chosen tab's icon, and a first back press only warns.
 */
package com.game.datarecovery

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView

import com.game.datarecovery.ui.home.HomeFragment
import com.game.datarecovery.ui.punchcard.PunchCardFragment
import com.game.datarecovery.ui.setting.SettingFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppRunner() {
    /**
     * These literals exceed Int range and so are Longs; toInt keeps their bits, matching the
     * signed Int that getPixel returns.
     */
    private val selected = 0xFF3F51B5.toInt()
    private val plain = 0xFF9E9E9E.toInt()

    /**
     * Reads the centre pixel of the icon's bitmap; null when the drawable is not a bitmap.
     */
    private fun MainActivity.icon(id: Int): Int? {
        val bitmap = (findViewById<ImageView>(id).drawable as? BitmapDrawable)?.bitmap
        return bitmap?.getPixel(bitmap.width / 2, bitmap.height / 2)
    }

    @Test
    fun startsOnHomeWithBottomBar() {
        val activity = launch()
        // Waits instead of asserting at once, as the tints may settle only after the main looper
        // has run.
        idleUntil { activity.icon(R.id.home) == selected && activity.icon(R.id.setting) == plain }
        assertTrue(activity.screen() is HomeFragment)
    }

    @Test
    fun bottomBarSwitchesScreens() {
        val activity = launch()
        activity.root.tap(R.id.setting)
        idleUntil { activity.icon(R.id.setting) == selected && activity.icon(R.id.home) == plain }
        assertTrue(activity.screen() is SettingFragment)
        activity.root.tap(R.id.punchcard)
        assertTrue(activity.screen() is PunchCardFragment)
        activity.root.tap(R.id.home)
        idleUntil { activity.icon(R.id.home) == selected && activity.icon(R.id.setting) == plain }
        assertTrue(activity.screen() is HomeFragment)
    }

    @Test
    fun firstBackPressAsksForSecond() {
        val activity = launch()
        activity.onBackPressed()
        assertEquals("再按一次退出程序", toast())
        assertFalse(activity.isFinishing)
    }
}
