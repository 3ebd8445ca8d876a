/*
 * Shows the home screen's usage counters, opens photo recovery, and, when a stored flag allows it,
 * counts recoverable files in the background. After the activity is created it sets up views and
 * asks the server for summary info. A successful reply fills the counters and may show an update
 * dialog. It then logs in again with the stored account to refresh the per-user counts. The
 * background scan reports through a main-thread Handler that writes its count only while the
 * fragment's view still exists. requireView throws when no view is attached, and the try blocks in
 * the network callbacks catch that.
 */
package com.game.datarecovery.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.game.datarecovery.R
import com.game.datarecovery.entity.BaseBean
import com.game.datarecovery.entity.HomeInfoRep
import com.game.datarecovery.entity.LoginRep
import com.game.datarecovery.entity.LoginReq
import com.game.datarecovery.http.Apis
import com.game.datarecovery.http.HttpAssistUtil
import com.game.datarecovery.http.HttpCallBack
import com.game.datarecovery.ui.base.BaseFragment
import com.game.datarecovery.ui.dialog.AppUpdateDialog
import com.game.datarecovery.ui.photo.PhotoRecoveryActivity
import com.game.datarecovery.util.AnimatorUtil
import com.game.datarecovery.util.PermissionUtils
import com.game.datarecovery.util.ScanFileNumTask
import com.game.datarecovery.util.ShapeUtil
import com.kproduce.roundcorners.RoundButton

import retrofit2.Call

class HomeFragment : BaseFragment() {
    private lateinit var root: View

    private var appUpdateDialog: AppUpdateDialog? = null

    private var scanFileNumTask: ScanFileNumTask? = null

    /**
     * The handler is created on the main thread, so messages are handled there. Message 1 carries
     * the scanned count in obj; for example, 35 becomes "预计可以恢复:35张".
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    // Guards against the scan finishing after the fragment's view is gone, in
                    // which case the count is dropped.
                    if (this@HomeFragment.view?.findViewById<TextView>(R.id.expected_recovery_num) != null) {
                        val expectedRecoveryNum =
                            requireView().findViewById<TextView>(R.id.expected_recovery_num)
                        expectedRecoveryNum.text = "预计可以恢复:" + msg.obj + "张"
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        root = inflater.inflate(R.layout.fragment_home, container, false)
        return root
    }

    /**
     * Views are touched only here, after the layout inflated in onCreateView is attached, so
     * requireView succeeds.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
    }

    fun initView() {
        requireView().findViewById<TextView>(R.id.head_text).text =
            requireContext().getString(R.string.menu_home)
        requireView().findViewById<RoundButton>(R.id.photorecovery).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                AnimatorUtil.ScaleViewY(
                    requireView().findViewById(R.id.photorecovery), 1.0f, 0.2f, 1.0f
                )
                // Recovery opens only from the permission callback's success, so if storage access
                // is denied the user stays on this screen.
                PermissionUtils().verifyStoragePermissions(
                    activity,
                    object : PermissionUtils.PermissionCallBack {
                        override fun success() {
                            val intent = Intent(activity, PhotoRecoveryActivity::class.java);
                            startActivity(intent)
                        }
                    }
                );
            }
        })
        AnimatorUtil.BallVolatility(
            requireView().findViewById(R.id.photorecovery), 1.0f, 1.2f
        )
    }

    fun initData() {
        reqHomeInfoReq()
        // The storage scan runs only when ShapeUtil.getScan returns true and storage permission is
        // granted. The task gets this fragment's handler to deliver its count.
        if (ShapeUtil.getScan(requireContext())) {
            PermissionUtils().verifyStoragePermissions(
                activity,
                object : PermissionUtils.PermissionCallBack {
                    override fun success() {
                        scanFileNumTask = ScanFileNumTask(context, handler)
                        scanFileNumTask!!.execute();
                    }
                });
        }
    }

    /**
     * Any exception in the success path is caught, such as a missing data field hit by !!.
     * onViewFinish is still called after success, after a caught exception and on error.
     */
    fun reqHomeInfoReq() {
        val call: Call<HomeInfoRep> =
            HttpAssistUtil.createRetrofit().create(Apis::class.java).homeSumInfo
        HttpAssistUtil.createHttp(
            call, requireActivity(),
            object : HttpCallBack {
                override fun Success(`object`: BaseBean) {
                    try {
                        val rep = `object` as HomeInfoRep
                        val homeRegisterNum =
                            requireView().findViewById<TextView>(R.id.home_registernum)
                        homeRegisterNum.text = "注册人数:" + rep.data!!.registernum + "人"
                        val totalUseRecord = requireView().findViewById<TextView>(R.id.usenum)
                        totalUseRecord.text = "总计使用记录:" + rep.data!!.usesum + "次"
                        // The per-user counters shown first come from the cached login reply;
                        // updateUserInfo later replaces them with server values.
                        val loginRep: LoginRep? = ShapeUtil.getUser(requireContext())
                        if (loginRep != null) {
                            val recoveryNum = requireView().findViewById<TextView>(R.id.already_num)
                            recoveryNum.text = "已经恢复:" + loginRep.data!!.already_photonum + "次"
                            val availableNum =
                                requireView().findViewById<TextView>(R.id.available_num)
                            availableNum.text = "可使用恢复次数:" + loginRep.data!!.photonum + "张"
                        }
                        // These run in order, so an exception in checkVersion skips the user
                        // refresh but still reaches onViewFinish through the catch.
                        checkVersion(rep)
                        updateUserInfo()
                        onViewFinish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        onViewFinish()
                    }
                }

                override fun Error() {
                    onViewFinish()
                }
            }
        )
    }

    /**
     * Versions are compared as Double numbers. For example, installed 1.2 against server 1.3 shows
     * the dialog, while an equal or higher installed value shows nothing.
     */
    fun checkVersion(homeInfoRep: HomeInfoRep) {
        if (getAppVersionName()!! < homeInfoRep.version!!.version!!) {
            appUpdateDialog = AppUpdateDialog(
                requireContext(),
                homeInfoRep.version!!.text,
                homeInfoRep.version!!.downurl
            )
            // Only an update type of exactly 0 leaves the dialog cancelable; null or any other
            // value blocks dismissal by back press or outside tap.
            if (homeInfoRep.version!!.updatetype == null || homeInfoRep.version!!.updatetype != 0) {
                //强制更新，点击空白不能关闭Dialog
                appUpdateDialog!!.setCancelable(false)
            }
            appUpdateDialog!!.show()
        }
    }

    /**
     * Reads this package's versionName from the PackageManager and converts it to a Double for
     * checkVersion.
     */
    fun getAppVersionName(): Double? {
        var versionName = ""
        try {
            val packageManager = requireContext().applicationContext.packageManager
            val packageInfo = packageManager.getPackageInfo(
                requireContext().packageName,
                0
            )
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            versionName = ""
        }
        return versionName.toDouble()
    }

    /**
     * Re-sends the stored account and password as a login and saves the new reply with
     * ShapeUtil.setUser, so later reads see fresh counts. It then rewrites the two per-user
     * counters.
     */
    fun updateUserInfo() {
        if (ShapeUtil.getUser(requireContext()) == null) return
        val req = LoginReq()
        req.account = "${ShapeUtil.getUser(requireContext())!!.data!!.account}"
        req.password = "${ShapeUtil.getUser(requireContext())!!.data!!.password}"
        val call: Call<LoginRep> =
            HttpAssistUtil.createRetrofit().create(Apis::class.java).Login(req)
        HttpAssistUtil.createHttp(
            call, requireActivity(),
            object : HttpCallBack {
                override fun Success(`object`: BaseBean) {
                    try {
                        val infoRep = `object` as LoginRep
                        ShapeUtil.setUser(requireContext(), infoRep)
                        val recoveryNum = requireView().findViewById<TextView>(R.id.already_num)
                        recoveryNum.text = "已经恢复:" + infoRep.data!!.already_photonum + "次"
                        val availableNum =
                            requireView().findViewById<TextView>(R.id.available_num)
                        availableNum.text = "可使用恢复次数:" + infoRep.data!!.photonum + "张"
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Failures are ignored, leaving the cached counters on screen.
                override fun Error() {}
            }, false
        )
    }
}
