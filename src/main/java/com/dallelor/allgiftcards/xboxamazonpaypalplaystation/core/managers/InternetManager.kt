/*
 * Reacts only to changes of connection state, not to each broadcast, so the alert appears once per
 * outage and the reconnect callback runs once per return.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/** Watches the connection: a drop shows the no-internet dialog, a return closes it and runs [onReconnect]. */
class InternetManager(private val dialogsManager: DialogsManager, private val activity: Activity, private val onReconnect: () -> Unit) : BroadcastReceiver() {

    /**
     * Last state seen, starting as online, so a first broadcast while connected does nothing.
     */
    private var offline = false

    init {
        activity.registerReceiver(this, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Online only when an active network reports connected; no active network counts as
        // offline.
        val online = (activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
        if (!online && !offline) dialogsManager.showNoInternet(activity)
        if (online && offline) {
            dialogsManager.hideNoInternet()
            onReconnect()
        }
        offline = !online
    }

    fun unregister() = activity.unregisterReceiver(this)
}
