/*
 * Subclasses set layoutId before the view is created. The shortcuts go through the host on every
 * call, so they work only while the fragment is attached to a BaseActivity.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.BaseActivity

/** Inflates [layoutId], binds its clicks and hands on the hosting activity's injected objects. */
abstract class BaseFragment : Fragment() {

    /**
     * Stays 0 unless a subclass sets it, and inflating resource 0 throws.
     */
    var layoutId = 0

    private val host: BaseActivity
        get() = activity as BaseActivity

    val prefs get() = host.preferencesManager
    val historyDb get() = host.historyDb
    val achievementsDb get() = host.achievementsDb
    val coinsManager get() = host.coinsManager

    fun animationsManager() = host.animationsManager

    /**
     * Throws before onCreateView has returned or after the view is destroyed.
     */
    fun rootView() = view!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(layoutId, container, false).also { ButterKnife.bind(this, it) }
}
