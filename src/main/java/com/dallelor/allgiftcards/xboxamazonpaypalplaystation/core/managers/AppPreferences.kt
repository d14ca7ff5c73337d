/*
 * A typed key-value store over the private "app" shared-preferences file, holding coins, session
 * data, cooldowns and settings under the keys below. Reads cast whatever is stored to the type of
 * the caller's default; writes pick the typed setter that matches the value.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers

import android.content.Context
import javax.inject.Inject

class AppPreferences @Inject constructor(context: Context) {

    private val preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE)

    /** The stored value, or [default] when none is stored; its type is the default's. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T = (preferences.all[key] ?: default) as T

    /**
     * Longs, ints and booleans keep their type; any other value, a Float for one, is stored as its
     * toString and reads back as a String. The edit is saved asynchronously.
     */
    fun put(key: String, value: Any) = preferences.edit().apply {
        when (value) {
            is Long -> putLong(key, value)
            is Int -> putInt(key, value)
            is Boolean -> putBoolean(key, value)
            else -> putString(key, value.toString())
        }
    }.apply()

    companion object {
        const val gameCooldownKey = "gameCooldown"
        const val slotsCooldownKey = "slotsCooldown"
        const val uploadTimeKey = "uploadTime"
        const val userIdKey = "userId"
        const val userTokenKey = "userToken"
        const val uploadFlagKey = "uploadFlag"
        const val usernameKey = "username"
        const val notificationsKey = "notifications"
        const val coinsKey = "coins"
    }
}
