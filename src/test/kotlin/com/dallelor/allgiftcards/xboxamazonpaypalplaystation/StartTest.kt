/*
 * Checks sign-in and the routing between StartActivity and MainActivity, then MainActivity's
 * balance, drawers and sign-out, all through the session stored in AppPreferences. Tests that need
 * a user call signIn() first; the others start signed out.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.AppPreferences
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.GiftCardsActivity
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.MainActivity
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.StartActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun signsInWithAName() {
        val start = launch<StartActivity>()
        // An empty name sets an error on the field and starts nothing.
        tap(start.findViewById<Button>(R.id.startBtn))
        assertNotNull(start.findViewById<EditText>(R.id.usernameField).error)
        assertNull(next(start))

        start.findViewById<EditText>(R.id.usernameField).setText("Ann")
        tap(start.findViewById<Button>(R.id.startBtn))
        assertEquals("Ann", prefs.get(AppPreferences.usernameKey, ""))
        // Signing in also stores a non-empty token.
        assertNotEquals("", prefs.get(AppPreferences.userTokenKey, ""))
        assertEquals(MainActivity::class.java.name, next(start)!!.component!!.className)
    }

    @Test
    fun signedInUserGoesStraightOn() {
        signIn()
        val start = launch<StartActivity>()
        assertEquals(MainActivity::class.java.name, next(start)!!.component!!.className)
        // StartActivity finishes after passing a signed-in user on.
        assertTrue(start.isFinishing)
    }

    @Test
    fun signedOutUserIsSentToStart() {
        val main = launch<MainActivity>()
        assertEquals(StartActivity::class.java.name, next(main)!!.component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun mainShowsBalanceAndOpensGiftCardsAndProfile() {
        signIn()
        prefs.put(AppPreferences.coinsKey, 1200)
        val main = launch<MainActivity>()
        assertEquals("1200", main.findViewById<TextView>(R.id.dashboardBalance).text.toString())
        tap(main.findViewById(R.id.profileBtn))
        // Drawers move only while drawn, so they are slid into place before the check.
        settle(main.drawer_layout)
        assertTrue(main.drawer_layout.isDrawerOpen(main.drawerPager))
        // The profile button opens the pager at page 1; the achieve extra opens it at page 2.
        assertEquals(1, main.drawerPager.currentItem)
        tap(main.findViewById(R.id.giftCardsBtn))
        assertEquals(GiftCardsActivity::class.java.name, next(main)!!.component!!.className)
    }

    @Test
    fun mainExtrasOpenOffersOrAchievements() {
        signIn()
        val offers = launch<MainActivity>(Intent(app, MainActivity::class.java).putExtra("offers", true))
        assertTrue(offers.drawer_layout.isDrawerOpen(offers.offersDrawer))
        val achieve = launch<MainActivity>(Intent(app, MainActivity::class.java).putExtra("achieve", true))
        assertTrue(achieve.drawer_layout.isDrawerOpen(achieve.drawerPager))
        assertEquals(2, achieve.drawerPager.currentItem)
    }

    @Test
    fun signOutClearsTheSession() {
        signIn()
        val main = launch<MainActivity>()
        main.signOut()
        // The default "x" differs from the expected empty string, so this check passes only if the
        // token was set to empty.
        assertEquals("", prefs.get(AppPreferences.userTokenKey, "x"))
        assertEquals(StartActivity::class.java.name, next(main)!!.component!!.className)
    }
}
