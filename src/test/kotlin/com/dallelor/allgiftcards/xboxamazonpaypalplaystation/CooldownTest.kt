/*
 * Checks that the cooldown alarms MainActivity schedules target the right receivers and that those
 * receivers post notifications only while the setting is on. Both tests go through fireAlarms and
 * differ only in the stored setting.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation

import android.app.AlarmManager
import android.app.NotificationManager
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.AppPreferences
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.receiver.GameCooldownReceiver
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.receiver.SlotsCooldownReceiver
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CooldownTest {

    /** Schedules both cooldowns as stored, fires their alarms and gives the notifications' texts. */
    private fun fireAlarms(notifications: Boolean): List<CharSequence> {
        signIn()
        prefs.put(AppPreferences.notificationsKey, notifications)
        // The stored values come back as the alarms' trigger times, 5000 for the game and 7000 for
        // the slots, which also gives their order after sorting.
        prefs.put(AppPreferences.gameCooldownKey, 5000L)
        prefs.put(AppPreferences.slotsCooldownKey, 7000L)
        val main = launch<MainActivity>()
        main.scheduleGameCooldown()
        main.scheduleSlotsCooldown()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.sortedBy { it.triggerAtTime }
        assertEquals(listOf(5000L, 7000L), alarms.map { it.triggerAtTime })
        assertEquals(listOf(GameCooldownReceiver::class.java.name, SlotsCooldownReceiver::class.java.name),
                alarms.map { shadowOf(it.operation).savedIntent.component!!.className })
        // Sending each PendingIntent delivers its broadcast, and idling lets the receivers run
        // before the notifications are read.
        alarms.forEach { it.operation!!.send() }
        idleUntil { true }
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.map { shadowOf(it).contentText }
    }

    @Test
    fun alarmsTellThatTheGameAndTheSlotsAreReady() {
        // Compared as a set, since the two notifications are not checked in a set order.
        assertEquals(setOf("The game can be played again", "Hot Slots can be played again"), fireAlarms(true).map { it.toString() }.toSet())
    }

    @Test
    fun nothingIsPostedWithNotificationsOff() {
        // With notifications off both receivers return early, so nothing is posted.
        assertTrue(fireAlarms(false).isEmpty())
    }
}
