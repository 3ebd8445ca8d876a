/*
 * Robolectric tests of the settings tab's account flows against the local server started by
 * AppRunner. They cover moving between settings, the login form and recovery settings, the checks
 * a form makes before sending anything, the server's refusals, and what ends up stored on the
 * device. Each test launches the app, taps views by id, and waits with idleUntil wherever a server
 * reply must first come back to the main thread.
 */
package com.game.datarecovery

import android.widget.EditText
import android.widget.Switch

import com.game.datarecovery.ui.setting.LoginFragment
import com.game.datarecovery.ui.setting.RecoverySettingFragment
import com.game.datarecovery.ui.setting.RegisterFragment
import com.game.datarecovery.ui.setting.SettingFragment
import com.game.datarecovery.util.ShapeUtil

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountTest : AppRunner() {
    /**
     * Opens the settings tab from the bottom bar, then the given row, login_row or recovery_row.
     */
    private fun openSetting(row: Int): MainActivity {
        val activity = launch()
        activity.root.tap(R.id.setting)
        activity.root.tap(row)
        return activity
    }

    /**
     * Types into a field of the fragment now in nav_host_fragment, so it reaches whichever form is
     * on top.
     */
    private fun MainActivity.type(id: Int, text: String) =
        screen().requireView().findViewById<EditText>(id).setText(text)

    @Test
    fun settingsLeadToLoginAndRecoverySettingsAndBack() {
        val activity = openSetting(R.id.login_row)
        assertTrue(activity.screen() is LoginFragment)
        activity.root.tap(R.id.head_lefticon)
        assertTrue(activity.screen() is SettingFragment)
        activity.root.tap(R.id.recovery_row)
        assertTrue(activity.screen() is RecoverySettingFragment)
        activity.root.tap(R.id.head_lefticon)
        assertTrue(activity.screen() is SettingFragment)
    }

    @Test
    fun loginChecksFieldsAndStoresUser() {
        account("amy")
        val activity = openSetting(R.id.login_row)
        // The empty field checks need no server: each toast is read right after the tap without
        // waiting, account first, then password.
        activity.root.tap(R.id.submit)
        assertEquals("账号不能为空", toast())
        activity.type(R.id.account, "amy")
        activity.root.tap(R.id.submit)
        assertEquals("密码不能为空", toast())
        activity.type(R.id.password, "bad")
        activity.root.tap(R.id.submit)
        // A wrong password is refused by the server; its msg becomes the toast through
        // createHttp's error branch and the form stays open.
        idleUntil { toast() == "账号或密码错误" }
        assertTrue(activity.screen() is LoginFragment)
        activity.type(R.id.password, "pw")
        activity.root.tap(R.id.submit)
        // The right password stores the reply and pops back to settings, whose recreated row then
        // shows the account.
        idleUntil { activity.screen() is SettingFragment }
        assertEquals("amy", ShapeUtil.getUser(app)!!.data!!.account)
        assertEquals("账号:amy", activity.root.text(R.id.login_row))
    }

    @Test
    fun registerChecksFieldsAndRefusesTakenAccount() {
        // amy already exists, so registering amy must fail while bob succeeds.
        account("amy")
        val activity = openSetting(R.id.login_row)
        activity.root.tap(R.id.register)
        // Searching inside the current fragment's view limits the lookup to the register form.
        activity.screen().requireView().tap(R.id.head_lefticon)
        assertTrue(activity.screen() is LoginFragment)
        activity.root.tap(R.id.register)
        val form = activity.screen().requireView()
        assertTrue(activity.screen() is RegisterFragment)
        form.tap(R.id.reg)
        // With every field empty the form refuses before contacting the server.
        assertEquals("不能为空", toast())
        activity.type(R.id.account, "amy")
        activity.type(R.id.username, "Amy")
        activity.type(R.id.password, "pw")
        form.tap(R.id.reg)
        idleUntil { toast() == "账号已存在" }
        assertTrue(activity.screen() is RegisterFragment)
        activity.type(R.id.account, "bob")
        form.tap(R.id.reg)
        idleUntil { activity.screen() is LoginFragment }
        // Registration sent username Amy for account bob, and success went back to the login form.
        assertEquals("Amy", server.accounts["bob"]!!.username)
    }

    @Test
    fun recoverySettingsAreSavedAndShownAgain() {
        val activity = openSetting(R.id.recovery_row)
        activity.type(R.id.sizelimit, "50")
        // 99999999999 exceeds the Int maximum 2147483647, and the asserts below expect 50 to stay
        // shown and stored, so an entry that does not fit an Int must leave the saved value alone.
        activity.type(R.id.sizelimit, "99999999999")
        activity.root.tap(R.id.face)
        activity.root.tap(R.id.start_scan)
        activity.root.tap(R.id.head_lefticon)
        // Tapping the row again builds a fresh RecoverySettingFragment, so the values shown come
        // from the store and not from the old views.
        activity.root.tap(R.id.recovery_row)
        assertEquals("50", activity.root.text(R.id.sizelimit))
        assertTrue(activity.root.findViewById<Switch>(R.id.face).isChecked)
        assertTrue(activity.root.findViewById<Switch>(R.id.start_scan).isChecked)
        assertEquals(50, ShapeUtil.getSizelimit(app))
        assertTrue(ShapeUtil.getScan(app))
    }
}
