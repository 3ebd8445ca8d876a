/*
 * Edits three recovery settings kept through ShapeUtil: a size limit and the face and start_scan
 * switches. initView attaches listeners that store each change at once, with no save step, and
 * initData then loads the stored values into the widgets. Because the listeners are already
 * attached, the setText call in initData fires afterTextChanged and stores the same limit again,
 * and setting a switch fires its listener only when the stored value differs from the layout's
 * initial state.
 */
package com.game.datarecovery.ui.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.game.datarecovery.R
import com.game.datarecovery.util.ShapeUtil

class RecoverySettingFragment : Fragment(), View.OnClickListener {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_recoverysetting, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
    }

    fun initView() {
        Glide.with(this).load(R.mipmap.arrow_left)
            .into(requireView().findViewById<ImageView>(R.id.head_lefticon))
        requireView().findViewById<TextView>(R.id.head_text).text =
            "恢复数据设置"
        requireView().findViewById<ImageView>(R.id.head_lefticon).setOnClickListener(this)
        // Every keystroke that leaves a whole number is stored, so typing 123 stores 1, then 12,
        // then 123.
        requireView().findViewById<EditText>(R.id.sizelimit).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Empty text, and text that is no Int, is skipped, so the last stored limit stays.
                // Text such as "50" is stored as 50.
                if(!TextUtils.isEmpty(s.toString())){
                    ShapeUtil.setSizelimit(
                        context!!,
                        s.toString().toIntOrNull() ?: return
                    )
                }

            }

        })

        requireView().findViewById<Switch>(R.id.face).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // context!! throws if the switch changes while the fragment is detached.
                ShapeUtil.setFace(context!!, isChecked)
            }

        })
        requireView().findViewById<Switch>(R.id.start_scan).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                ShapeUtil.setScan(context!!, isChecked)
            }

        })
    }

    fun initData() {
        // The stored Int is shown as text, for example 50 as "50"; this passes through the watcher
        // above and stores 50 again.
        requireView().findViewById<EditText>(R.id.sizelimit).setText(
            ShapeUtil.getSizelimit(context!!).toString()
        )
        requireView().findViewById<Switch>(R.id.face).isChecked=  ShapeUtil.getFace(context!!)
        requireView().findViewById<Switch>(R.id.start_scan).isChecked=  ShapeUtil.getScan(context!!)

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.head_lefticon -> {
                // Leaving this way keeps every value already stored, since each change was saved
                // when it was made.
                requireActivity().supportFragmentManager.popBackStack()
            }
        }
    }
}
