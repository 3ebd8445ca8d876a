package com.game.datarecovery

import android.Manifest
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView

import com.game.datarecovery.entity.LoginReq
import com.game.datarecovery.http.Apis
import com.game.datarecovery.http.HttpAssistUtil
import com.game.datarecovery.util.ShapeUtil

import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import server.StandInServer

import java.io.File
import java.time.Duration

/** What the tests share: the stand-in server, the app's start and waiting for its replies. */
abstract class AppRunner {
    lateinit var server: StandInServer
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // the home button pulses for ever: frames run only as idleUntil moves the clock on
        ShadowChoreographer.setPaused(true)
        server = StandInServer(0)
        System.setProperty("datarecovery.server", server.url())
    }

    @After
    fun stopServer() = server.stop()

    /** Starts the activity that the manifest declares as the launcher. */
    fun launch(): MainActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Class.forName(intent.component!!.className).asSubclass(MainActivity::class.java)
        return Robolectric.buildActivity(activity, intent).setup().get()
    }

    fun idleUntil(done: () -> Boolean) {
        repeat(1000) {
            idle()
            if (done()) return
            Thread.sleep(5)
        }
        fail("timed out")
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun View.tap(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    val MainActivity.root: View get() = window.decorView

    fun MainActivity.screen() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun latestDialog() = ShadowDialog.getLatestDialog()

    /** An account on the server with its password "pw", which test code alone gives credit. */
    fun account(name: String, photonum: Int = 0) {
        val acc = StandInServer.Account()
        acc.account = name
        acc.password = "pw"
        acc.username = name
        acc.photonum = photonum
        server.accounts[name] = acc
    }

    /** The account logged in and stored as the app stores it. */
    fun login(name: String, photonum: Int = 0) {
        account(name, photonum)
        val req = LoginReq()
        req.account = name
        req.password = "pw"
        ShapeUtil.setUser(app, HttpAssistUtil.createRetrofit().create(Apis::class.java).Login(req).execute().body()!!)
    }

    /** A photo of the given size on external storage, with storage granted as the system grants it. */
    fun photo(name: String, bytes: Int): File {
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val file = File(Environment.getExternalStorageDirectory(), "Pictures/$name")
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(bytes))
        return file
    }
}
