/*
 * Hosts the app's three screens in one container, swapping in a fresh home, settings or punch-card
 * fragment on each tab tap and marking the selected tab icon through Glide. onCreate wires the
 * click listeners first and then shows the home screen, so the first frame always has home
 * selected. Back presses go through a two-step exit guarded by a shared flag that a timer clears.
 */
package com.game.datarecovery

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.game.datarecovery.ui.home.HomeFragment
import com.game.datarecovery.ui.punchcard.PunchCardFragment
import com.game.datarecovery.ui.setting.SettingFragment
import com.game.datarecovery.util.ToastUtil
import com.kproduce.roundcorners.RoundImageView

import java.util.Timer
import java.util.TimerTask

import kotlin.system.exitProcess

class MainActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * True for 2000 ms after a first back press; it is set on the main thread and cleared from the
     * timer's thread.
     */
    private var mBackKeyPressed = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initView()
        initData()
    }

    fun initView() {
        findViewById<ImageView>(R.id.home).setOnClickListener(this)
        findViewById<ImageView>(R.id.setting).setOnClickListener(this)
        findViewById<RoundImageView>(R.id.punchcard).setOnClickListener(this)
    }

    fun initData() {
        navigationClick(0)
        supportFragmentManager.beginTransaction().replace(R.id.nav_host_fragment, HomeFragment())
            .commit()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.home -> {
                navigationClick(0)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.nav_host_fragment, HomeFragment()).commit()
            }
            R.id.setting -> {
                navigationClick(1)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.nav_host_fragment, SettingFragment()).commit()
            }
            R.id.punchcard -> {
                navigationClick(2)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.nav_host_fragment, PunchCardFragment()).commit()
            }
        }
    }

    /**
     * Only the home and settings icons have selected variants: index 0 highlights home, 1
     * highlights settings, and 2 (punch card) resets both to their plain images.
     */
    fun navigationClick(index: Int) {
        Glide.with(this).load(if (index == 0) R.mipmap.home_click else R.mipmap.home)
            .into(findViewById(R.id.home))
        Glide.with(this).load(if (index == 1) R.mipmap.setting_click else R.mipmap.setting)
            .into(findViewById(R.id.setting))
    }

    /**
     * 隐藏虚拟按键
     */
    protected fun hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            val v = this.window.decorView
            v.systemUiVisibility = View.GONE
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            val decorView = window.decorView
            // Immersive sticky keeps the navigation and status bars hidden; a swipe from the
            // screen edge shows them briefly before they hide again.
            val uiOptions =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            decorView.systemUiVisibility = uiOptions
        }
    }

    /**
     * A first press shows a hint and arms the flag; a second press within 2 seconds finishes the
     * activity and ends the whole process with status 0.
     */
    override fun onBackPressed() {
        if (!mBackKeyPressed) {
            ToastUtil.MakeToast(
                this, "再按一次退出程序", Toast.LENGTH_SHORT,
                ToastUtil.ToastEnum.INFO
            )
            mBackKeyPressed = true
            // Each first press starts a new Timer whose task disarms the flag after 2000 ms, so
            // two presses further apart than that never exit.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    mBackKeyPressed = false
                }
            }, 2000)
        } else {
            finish()
            exitProcess(0)
        }
    }
}
