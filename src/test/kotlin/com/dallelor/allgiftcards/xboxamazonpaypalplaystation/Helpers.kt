package com.dallelor.allgiftcards.xboxamazonpaypalplaystation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.widget.DrawerLayout
import android.view.View
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.MyApplication
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.AppPreferences
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.SessionManager
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val app get() = RuntimeEnvironment.getApplication() as MyApplication
val prefs get() = AppPreferences(app)
fun signIn() = SessionManager(prefs).signIn("Ann")

inline fun <reified T : Activity> launch(intent: Intent? = null): T = Robolectric.buildActivity(T::class.java, intent).setup().get()

/** Runs the main looper, clock included, until [done]; for animations and posts from other threads. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    do {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        if (done()) return
        Thread.sleep(20)
    } while (System.currentTimeMillis() < end)
}

/** Taps [v] and lets its click animation end. */
fun tap(v: View) {
    v.performClick()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}

/** Slides [drawers] to where they go: Robolectric draws no frames, and drawing moves them. */
fun settle(drawers: DrawerLayout) = repeat(40) {
    drawers.computeScroll()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
}

fun next(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
