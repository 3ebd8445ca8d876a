/*
 * Shows whether the logged-in user has punched in today and lets them punch in. After the activity
 * is created, initView wires the header title, back icon and the dk button, then initData runs
 * check. check sends the stored account and today's date to checkPunchCard, and any Success
 * response writes a success line with today's date onto the button. Tapping dk runs punchCard,
 * which posts the account with the user's token; on Success, rotating spins the button and sets
 * the same text when the spin ends. Both requests need a user stored through ShapeUtil, and
 * without one an error toast is shown instead.
 */
package com.game.datarecovery.ui.punchcard

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.game.datarecovery.R
import com.game.datarecovery.entity.BaseBean
import com.game.datarecovery.entity.LoginReq
import com.game.datarecovery.http.Apis
import com.game.datarecovery.http.HttpAssistUtil
import com.game.datarecovery.http.HttpCallBack
import com.game.datarecovery.ui.base.BaseFragment
import com.game.datarecovery.util.ShapeUtil
import com.game.datarecovery.util.ToastUtil
import com.kproduce.roundcorners.RoundButton

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class PunchCardFragment : BaseFragment(), View.OnClickListener {
    /**
     * Holds the inflated layout; it is lateinit, so reading it before onCreateView throws.
     */
    private lateinit var root: View
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // context!! throws if the fragment is not attached; the container only supplies layout
        // params, because attachToRoot is false.
        root = LayoutInflater.from(context!!).inflate(R.layout.fragment_punchcard, container, false)
        return root
    }

    /**
     * The view exists by now, so requireView in initView and check does not throw; listeners are
     * attached before check starts its request.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
    }

    fun initView() {
        requireView().findViewById<TextView>(R.id.head_text).text = "打卡"
        requireView().findViewById<ImageView>(R.id.head_lefticon).setOnClickListener(this)
        requireView().findViewById<RoundButton>(R.id.dk).setOnClickListener(this)
    }

    fun initData() {
        check()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.head_lefticon -> {
                requireActivity().supportFragmentManager.popBackStack()
            }
            R.id.dk -> {
                punchCard()
            }

        }
    }

    fun punchCard() {
        // A null user means no stored login; user.data and user.token are asserted with !!, so a
        // stored user lacking either throws here.
        var user = ShapeUtil.getUser(context!!)
        if (user == null) {
            ToastUtil.MakeToast(
                requireActivity(),
                "请先登陆",
                Toast.LENGTH_SHORT,
                ToastUtil.ToastEnum.ERROR
            )

            return
        }
        var req = LoginReq()
        req.account = user.data!!.account
        var call = HttpAssistUtil.createRetrofit().create(Apis::class.java)
            .punchcard(user.token!!, req)
        // Error is empty, so a failed punch leaves the button text unchanged and nothing rotates.
        HttpAssistUtil.createHttp(call, requireActivity(), object : HttpCallBack {
            override fun Success(result: BaseBean) {

                rotating()
            }

            override fun Error() {

            }
        }, true)

    }

    fun check() {
        var user = ShapeUtil.getUser(context!!)
        if (user == null) {
            ToastUtil.MakeToast(
                requireActivity(),
                "请先登陆",
                Toast.LENGTH_SHORT,
                ToastUtil.ToastEnum.ERROR
            )
            // check calls onViewFinish on its no-user and Error paths, and on Success after the
            // text is set.
            onViewFinish()
            return
        }
        var map = HashMap<String, String>()
        map.put("account", user.data!!.account.toString())
        // The date is built from the device clock and default time zone as zero-padded
        // year-month-day, matching the text later shown on the button.
        map.put("date", SimpleDateFormat("yyyy-MM-dd").format(Date()))
        var call =
            HttpAssistUtil.createRetrofit().create(Apis::class.java).checkPunchCard(
                user.token!!,
                map
            )
        HttpAssistUtil.createHttp(call, requireActivity(), object : HttpCallBack {
            override fun Success(result: BaseBean) {
                // requireView throws IllegalStateException if the view was destroyed before the
                // reply arrives; the catch only prints it, and onViewFinish is not reached in that
                // case.
                try {
                    requireView().findViewById<RoundButton>(R.id.dk)
                        .setText("打卡成功\n" + SimpleDateFormat("yyyy-MM-dd").format(Date()))
                    onViewFinish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun Error() {
                onViewFinish()
            }

        })
    }

    fun rotating() {
        // The end value 360f * 2 is 720 degrees, so the button turns twice around its vertical
        // axis over the 1500 ms set below.
        var animatorSet = AnimatorSet()
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(
                requireView().findViewById<RoundButton>(R.id.dk),
                "rotationY",
                0f,
                360f * 2
            )
        )
        animatorSet.duration = 1500
        animatorSet.start()
        // The listener is added after start(), so only onAnimationEnd does any work here.
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // The fragment's view may already be gone when the animation ends
                val button = view?.findViewById<RoundButton>(R.id.dk)
                if (button != null) {
                    button.setText("打卡成功\n" + SimpleDateFormat("yyyy-MM-dd").format(Date()))
                }

            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }
}
