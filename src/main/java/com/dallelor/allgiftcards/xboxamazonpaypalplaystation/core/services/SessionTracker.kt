/*
 * Checks the stored session once, when constructed: with no token it opens StartActivity and
 * finishes the calling activity, though that activity's own onCreate still runs to its end.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.services

import android.app.Activity
import android.content.Intent
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.AppPreferences
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.SessionManager
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.StartActivity

/** Sends a signed-out user from the screen that creates it to StartActivity. */
class SessionTracker(preferences: AppPreferences, activity: Activity) {
    init {
        if (!SessionManager(preferences).signedIn) {
            activity.startActivity(Intent(activity, StartActivity::class.java))
            activity.finish()
        }
    }
}
