/*
 * Hub screen after sign-in: one drawer holds a three-page pager opened on its middle page, another
 * holds offers, and two buttons lead to the gift cards or open the pager drawer. Launch extras
 * choose a drawer to open at once, and signing out clears the session and starts the task over at
 * StartActivity.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import butterknife.OnClick
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.R
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.fragments.AchievementsFragment
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.fragments.HistoryFragment
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.fragments.ProfileFragment
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        bindViews()
        initSessionTracker()

        // The profile drawer's pages: payout history, profile, achievements.
        drawerPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount() = 3
            override fun getItem(position: Int): Fragment = when (position) {
                0 -> HistoryFragment.newInstance()
                1 -> ProfileFragment.newInstance()
                else -> AchievementsFragment.createInstance()
            }
        }
        // Index 1 is the profile page, between history and achievements.
        drawerPager.currentItem = 1

        // "offers" opens the offers drawer; "achieve" opens the pager on achievements, which other
        // screens request when their reward dialog's achievements button is tapped.
        if (intent.getBooleanExtra("offers", false)) drawer_layout.openDrawer(offersDrawer)
        if (intent.getBooleanExtra("achieve", false)) showAchievements()
    }

    @OnClick(R.id.giftCardsBtn, R.id.profileBtn)
    fun controls(v: View) {
        // The chosen action runs only after the press animation ends.
        animationsManager.animate(v, {}, {
            when (v.id) {
                R.id.giftCardsBtn -> startActivity(Intent(this, GiftCardsActivity::class.java))
                R.id.profileBtn -> drawer_layout.openDrawer(drawerPager)
            }
        })
    }

    fun showAchievements() {
        // Jumps without a smooth scroll so the drawer opens already on page 2.
        drawerPager.setCurrentItem(2, false)
        drawer_layout.openDrawer(drawerPager)
    }

    fun signOut() {
        session.signOut()
        // Clearing the task also removes every other screen of the session from the back stack.
        startActivity(Intent(this, StartActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }
}
