// Stand-in for the sign-in service, which is not rebuilt here: signing in keeps the name and a new
// user id and token in AppPreferences; signing out clears them.
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers

import java.util.UUID
import javax.inject.Inject

class SessionManager @Inject constructor(private val preferences: AppPreferences) {

    val signedIn: Boolean
        get() = preferences.get(AppPreferences.userTokenKey, "").isNotEmpty()

    fun signIn(name: String) {
        preferences.put(AppPreferences.usernameKey, name)
        preferences.put(AppPreferences.userIdKey, UUID.randomUUID().toString())
        preferences.put(AppPreferences.userTokenKey, UUID.randomUUID().toString())
    }

    fun signOut() {
        for (key in arrayOf(AppPreferences.usernameKey, AppPreferences.userIdKey, AppPreferences.userTokenKey))
            preferences.put(key, "")
    }
}
