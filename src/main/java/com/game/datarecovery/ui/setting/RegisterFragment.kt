/*
 * Shows a registration form in its own fragment and sends its three text fields to the register
 * endpoint through HttpAssistUtil. onCreateView inflates the layout, then onActivityCreated sets
 * up the header and the click handlers. Clicking register reads the account, username and password
 * fields and rejects the form if any is empty. Otherwise it posts them as a string map. Either a
 * successful response or the back icon removes the fragment from the activity's fragment manager.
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
import com.game.datarecovery.http.Apis
import com.game.datarecovery.http.HttpAssistUtil
import com.game.datarecovery.http.HttpCallBack
import com.game.datarecovery.util.ToastUtil
import com.kproduce.roundcorners.RoundButton

/**
 * Acts as its own click listener for the header back icon and the register button, and dispatches
 * on the view id.
 */
class RegisterFragment : Fragment(), View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Passing false for attachToRoot leaves attaching the view to the fragment manager.
        return LayoutInflater.from(context).inflate(
            R.layout.fragment_register,
            container,
            false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView dereferences view!!, so it must run after onCreateView has returned the layout.
        initView()
        initData()
    }

    fun initView() {

        Glide.with(this)
            .load(R.mipmap.arrow_left)
            .into(
                view!!.findViewById<ImageView>(
                    R.id.head_lefticon
                )
            )

        view!!.findViewById<TextView>(R.id.head_text).text = "我的注册"

        view!!.findViewById<ImageView>(R.id.head_lefticon).setOnClickListener(this)
        view!!.findViewById<RoundButton>(R.id.reg).setOnClickListener(this)

    }

    fun initData() {}

    override fun onClick(v: View?) {

        // Clicks from any other view id fall through without effect.
        when (v!!.id) {

            // 关闭
            R.id.head_lefticon -> activity!!
                .supportFragmentManager
                .beginTransaction()
                .remove(this)
                .commit()

            // 注册
            R.id.reg -> register()

        }

    }

    fun register() {

        context!!.apply {


            // Inside with, this is the account EditText, so the code below uses this@apply to
            // reach the Context.
            with(view!!.findViewById<EditText>(R.id.account)) {
                val account = this.text
                val username = view!!.findViewById<EditText>(R.id.username).text
                val password = view!!.findViewById<EditText>(R.id.password).text


                // TextUtils.isEmpty is true only for null or zero length, so a field holding just
                // " " passes this check.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {

                    ToastUtil.MakeToast(context!!, "不能为空", Toast.LENGTH_SHORT, ToastUtil.ToastEnum.ERROR)
                    return
                }

                // Each Editable becomes a String here, which fixes the values sent in the request.
                val map = HashMap<String, String>().apply {
                    this["account"] = account.toString()
                    this["username"] = username.toString()
                    this["password"] = password.toString()
                }

                // this@apply passes the Context from context!!.apply, not the EditText receiver of
                // with.
                HttpAssistUtil.createHttp(
                    HttpAssistUtil.createRetrofit()
                        .create(Apis::class.java).register(map),
                    this@apply,
                    object : HttpCallBack {
                        override fun Success(result: BaseBean) {
                            activity!!
                                .supportFragmentManager
                                .beginTransaction()
                                .remove(this@RegisterFragment)
                                .commit()
                        }

                        // On error the fragment stays open and the typed input is kept.
                        override fun Error() {

                        }
                    },
                    true
                )
            }

        }
    }

}
