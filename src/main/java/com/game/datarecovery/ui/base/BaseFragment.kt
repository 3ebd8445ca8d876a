/*
 * Base for screens whose content arrives after their view is created.
 */
package com.game.datarecovery.ui.base

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

/**
 * Shows a loading dialog from onCreateView until the screen calls onViewFinish.
 */
open class BaseFragment : Fragment() {
    private var loading: ProgressDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        loading = ProgressDialog.show(requireContext(), null, "加载中...")
        // Gives no view: subclasses inflate their own layout after calling this, so the dialog is
        // already up.
        return null
    }

    fun onViewFinish() {
        loading?.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Also ends the dialog when the screen leaves before its data arrived.
        onViewFinish()
    }
}
