/*
 * Pays out achievement rewards: the coins go into the stored balance at once, on the calling
 * thread, while the balance view and the reward dialog appear on whichever activity was attached
 * last. Without an attached activity only the balance changes; the activity stays held until
 * attach replaces it.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers

import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.BaseActivity
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.dialogs.AchievementDialog
import javax.inject.Inject

class AchievementsManager @Inject constructor(private val coinsManager: CoinsManager) {

    private var activity: BaseActivity? = null

    fun attach(activity: BaseActivity) {
        this.activity = activity
    }

    /** Adds the reward and shows it over the attached activity; callable from any thread. */
    fun giveReward(reward: Int, id: Int, level: Int) {
        coinsManager.balance += reward
        activity?.apply {
            runOnUiThread {
                updateCoinsView()
                AchievementDialog(reward, id, level).show(supportFragmentManager, "achievement")
            }
        }
    }
}
