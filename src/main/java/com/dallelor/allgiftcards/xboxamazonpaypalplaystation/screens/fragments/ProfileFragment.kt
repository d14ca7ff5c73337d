/*
 * Shows the drawer's profile page: username, coin balance and notification switch, refreshed in
 * each onResume so changes made elsewhere appear on return. Clicks on the logout, payouts,
 * achievements and notification controls share one handler, which plays the tap animation and then
 * signs out, switches the drawer pager, or saves the notification setting.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.fragments

import android.os.Bundle
import android.view.View
import butterknife.OnClick
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.R
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.AppPreferences
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.drawer_profile.*
import kotlinx.android.synthetic.main.drawer_profile.view.*

class ProfileFragment: BaseFragment() {
	companion object {
		fun newInstance(): ProfileFragment {
			val fragment = ProfileFragment()
			val args = Bundle(2)

			args.putInt("view", R.layout.drawer_profile)
			fragment.arguments = args

			return fragment
		}
	}

	private fun updateDrawerInfo() {
		// A missing username shows as blank text, and a missing notification setting shows the
		// switch as on, matching the default in the put path.
		rootView().drawerUsername.text = prefs.get(AppPreferences.usernameKey, "")
		rootView().drawerCoins.text = coinsManager.balance.toString()
		rootView().notificationsSwicth.isChecked = prefs.get(AppPreferences.notificationsKey, true)
	}

	@OnClick(R.id.profileLogout, R.id.payouts, R.id.achievements, R.id.notificationsSwicth)
	fun controls(v: View) {
		// Work runs in the completion block, so the switch's isChecked is read only after the
		// animation, when the tap has already toggled it.
		animationsManager().animate(v, NoOpCallback) {
			when (v.id) {
				R.id.profileLogout -> (activity as MainActivity).signOut()
				// The payouts and achievements buttons pick drawer pages 0 and 2 by fixed index.
				R.id.payouts -> (activity as MainActivity).drawerPager.setCurrentItem(0, true)
				R.id.achievements -> (activity as MainActivity).drawerPager.setCurrentItem(2, true)
				R.id.notificationsSwicth -> prefs.put(AppPreferences.notificationsKey, notificationsSwicth.isChecked)
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Same argument handshake as newInstance; constructing without it makes arguments!! throw.
		layoutId = arguments!!.getInt("view")
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onResume() {
		super.onResume()

		updateDrawerInfo()
	}
}
