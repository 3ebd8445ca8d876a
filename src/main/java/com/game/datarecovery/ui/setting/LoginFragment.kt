/*
 * Login screen that checks that the account and password fields are not empty, sends them through
 * the Login API and stores the reply. On Success the LoginRep is saved with ShapeUtil.setUser,
 * which is the user that getUser later returns to screens such as the punch-card one, and
 * SettingFragment replaces this screen in nav_host_fragment. The register button adds
 * RegisterFragment on top of the same container, and the back icon pops the back stack.
 */
package com.game.datarecovery.ui.setting

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.game.datarecovery.R
import com.game.datarecovery.entity.BaseBean
import com.game.datarecovery.entity.LoginRep
import com.game.datarecovery.entity.LoginReq
import com.game.datarecovery.http.Apis
import com.game.datarecovery.http.HttpAssistUtil
import com.game.datarecovery.http.HttpCallBack
import com.game.datarecovery.util.ShapeUtil
import com.game.datarecovery.util.ToastUtil
import com.kproduce.roundcorners.RoundButton

class LoginFragment : Fragment(), View.OnClickListener {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_login, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
    }

    fun initView() {
        // Glide.with(this) ties the image load to this fragment's lifecycle.
        Glide.with(this).load(R.mipmap.arrow_left)
            .into(requireView().findViewById<ImageView>(R.id.head_lefticon))
        requireView().findViewById<TextView>(R.id.head_text).text =
            "我的登陆"
        requireView().findViewById<ImageView>(R.id.head_lefticon).setOnClickListener(this)
        requireView().findViewById<RoundButton>(R.id.submit).setOnClickListener(this)
        requireView().findViewById<RoundButton>(R.id.register).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.head_lefticon -> {
                requireActivity().supportFragmentManager.popBackStack()
            }
            R.id.submit -> {
                login()
            }
            R.id.register -> {
                register()
            }
        }

    }

    fun login() {
        // TextUtils.isEmpty is true only for null or zero length, so text of only spaces passes
        // and is sent as it is.
        if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.account).text)) {
            ToastUtil.MakeToast(
                requireActivity(),
                "账号不能为空",
                Toast.LENGTH_SHORT,
                ToastUtil.ToastEnum.INFO
            )
            return
        }
        if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.password).text)) {
            ToastUtil.MakeToast(
                requireActivity(),
                "密码不能为空",
                Toast.LENGTH_SHORT,
                ToastUtil.ToastEnum.INFO
            )
            return
        }
        var req = LoginReq()
        req.account = requireView().findViewById<EditText>(R.id.account).text.toString()
        req.password = requireView().findViewById<EditText>(R.id.password).text.toString()
        var call = HttpAssistUtil.createRetrofit().create(Apis::class.java).Login(req)
        HttpAssistUtil.createHttp(call, requireActivity(), object : HttpCallBack {
            override fun Success(result: BaseBean) {
                // The cast assumes the Login call yields a LoginRep; any other BaseBean subtype
                // throws ClassCastException here.
                var rep = result as LoginRep
                ShapeUtil.setUser(context!!, rep)
                // replace removes this fragment from the container, and without addToBackStack,
                // back navigation does not return to the login screen.
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.nav_host_fragment, SettingFragment()).commit()
            }

            // On Error the screen stays as it is, with both fields keeping their text.
            override fun Error() {

            }
        }, true)


    }

    fun register() {
        // add keeps this fragment beneath the new one in the same container, and the transaction
        // is not put on the back stack.
        requireActivity().supportFragmentManager.beginTransaction()
            .add(R.id.nav_host_fragment, RegisterFragment()).commit()
    }

    fun initData() {
    }
}
