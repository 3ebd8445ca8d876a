/*
 * The settings tab builds its rows from the stored user each time its view is created, so
 * returning from the login form by the back stack shows the account that login has just stored.
 */
package com.game.datarecovery.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.game.datarecovery.R
import com.game.datarecovery.util.ShapeUtil

/**
 * Leads to the login form and to the recovery settings, which come back here by popBackStack.
 */
class SettingFragment : Fragment(), View.OnClickListener {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    fun initView() {
        requireView().findViewById<TextView>(R.id.head_text).text = "设置"
        val user = ShapeUtil.getUser(requireContext())
        val loginRow = requireView().findViewById<TextView>(R.id.login_row)
        // With no stored user the row prompts for login; otherwise it shows the account, e.g.
        // 账号:amy once amy has logged in.
        loginRow.text = if (user == null) "我的登陆" else "账号:" + user.data!!.account
        loginRow.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.recovery_row).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Any click other than the login row opens the recovery settings, since only these two
        // rows get this listener.
        val next = if (v.id == R.id.login_row) LoginFragment() else RecoverySettingFragment()
        // Replacing with addToBackStack lets back or popBackStack return here, which recreates
        // this view and reruns initView.
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.nav_host_fragment, next).addToBackStack(null).commit()
    }
}
