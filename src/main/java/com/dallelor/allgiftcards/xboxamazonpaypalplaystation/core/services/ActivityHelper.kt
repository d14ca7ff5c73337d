// Stand-in for the offers service's helper, which is not rebuilt here: it takes what the screens
// hand it and does nothing.
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.services

import android.app.Activity
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.AchievementsManager

class ActivityHelper {
    fun attach(activity: Activity) {}
    fun resume(activity: Activity, visible: Boolean) {}
    fun attachAchievements(achievementsManager: AchievementsManager) {}
}
