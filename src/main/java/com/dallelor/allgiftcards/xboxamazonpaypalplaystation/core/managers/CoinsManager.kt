/*
 * Keeps the coin balance in AppPreferences: each read goes back to storage, each write saves at
 * once, and an unset balance is 0.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers

import javax.inject.Inject

class CoinsManager @Inject constructor(private val preferences: AppPreferences) {
    var balance: Int
        get() = preferences.get(AppPreferences.coinsKey, 0)
        set(value) = preferences.put(AppPreferences.coinsKey, value)
}
