/*
 * Posts the ready-to-play notifications when cooldown alarms fire. The base receiver checks the
 * setting and builds the notification; each subclass only sets its notification id and subject, so
 * the game and the slots keep separate notifications.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.receiver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.AppPreferences

/** When a cooldown alarm fires, tells the user that [text] can be played again, unless notifications are off. */
abstract class CooldownReceiver(private val id: Int, private val text: String) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Notifications count as on until a value is stored.
        if (!AppPreferences(context).get(AppPreferences.notificationsKey, true)) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26; creating the same channel id again leaves the existing
        // one in place.
        if (Build.VERSION.SDK_INT >= 26)
            manager.createNotificationChannel(NotificationChannel("cooldowns", "Cooldowns", NotificationManager.IMPORTANCE_DEFAULT))
        // A subclass uses the same id each time, so a later alarm of the same kind replaces its
        // earlier notification.
        manager.notify(id, NotificationCompat.Builder(context, "cooldowns").setSmallIcon(android.R.drawable.star_on)
                .setContentTitle("Ready to play").setContentText("$text can be played again").setAutoCancel(true).build())
    }
}

class GameCooldownReceiver : CooldownReceiver(1, "The game")

class SlotsCooldownReceiver : CooldownReceiver(2, "Hot Slots")
