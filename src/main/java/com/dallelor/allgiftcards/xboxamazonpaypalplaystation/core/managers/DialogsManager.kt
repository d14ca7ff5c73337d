/*
 * Holds the one no-internet alert: showNoInternet builds it uncancellable over the given activity,
 * so it stays until hideNoInternet dismisses it and drops the reference; hiding when none is shown
 * does nothing.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers

import android.app.Activity
import android.support.v7.app.AlertDialog
import javax.inject.Inject

class DialogsManager @Inject constructor() {

    private var noInternet: AlertDialog? = null

    fun showNoInternet(activity: Activity) {
        noInternet = AlertDialog.Builder(activity).setTitle("No internet")
                .setMessage("Check your connection. This closes once you are back online.").setCancelable(false).show()
    }

    fun hideNoInternet() {
        noInternet?.dismiss()
        noInternet = null
    }
}
