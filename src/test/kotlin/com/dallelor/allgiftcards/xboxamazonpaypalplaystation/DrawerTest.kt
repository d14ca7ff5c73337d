/*
 * Robolectric tests of MainActivity's drawer pages for a signed-in user: the profile page's
 * details, switch and links, the payment history with its newest-first order and empty state, and
 * the achievements list with its refresh after a row changes. Pages are found among the activity's
 * fragments by type and checked through the texts of their views.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.AppPreferences
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.db.entities.Achievement
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.db.entities.Payment
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.MainActivity
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.StartActivity
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.fragments.AchievementsFragment
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.fragments.HistoryFragment
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.fragments.ProfileFragment
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DrawerTest {

    @Before
    fun signedIn() = signIn()

    /**
     * First fragment of the given type; its view must already exist, so the pager must have
     * created that page.
     */
    private fun page(main: MainActivity, type: Class<*>) = main.supportFragmentManager.fragments.first { type.isInstance(it) }.view!!

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun profilePageShowsTheUserAndLeadsOn() {
        prefs.put(AppPreferences.coinsKey, 700)
        val main = launch<MainActivity>()
        val profile = page(main, ProfileFragment::class.java)
        // Expects the name that signIn stored and the 700 coins put before launch.
        assertEquals(listOf("Ann", "700"), listOf(text(profile, R.id.drawerUsername), text(profile, R.id.drawerCoins)))
        val switch = profile.findViewById<Switch>(R.id.notificationsSwicth)
        // Notifications count as on with nothing stored; one tap stores false.
        assertTrue(switch.isChecked)
        tap(switch)
        assertFalse(prefs.get(AppPreferences.notificationsKey, true))

        // Payouts leads to page 0, achievements to page 2 and logout to StartActivity.
        tap(profile.findViewById(R.id.payouts))
        assertEquals(0, main.drawerPager.currentItem)
        tap(profile.findViewById(R.id.achievements))
        assertEquals(2, main.drawerPager.currentItem)
        tap(profile.findViewById(R.id.profileLogout))
        assertEquals(StartActivity::class.java.name, next(main)!!.component!!.className)
    }

    @Test
    fun historyListsPaymentsNewestFirst() {
        val dao = app.applicationComponent.historyDatabase().historyDao()
        dao.insert(Payment(0, 1500000000000, "first@example.com", 0, 25))
        dao.insert(Payment(0, 1600000000000, "second@example.com", 2, 200))
        val main = launch<MainActivity>()
        main.drawerPager.currentItem = 0
        val history = page(main, HistoryFragment::class.java)
        val rows = history.findViewById<RecyclerView>(R.id.payoutsRecycler)
        val top = rows.getChildAt(0)
        // The newest payment, id 2, is on top, with its date as dd.MM.yyyy and its email shown as
        // seco****e.com.
        assertEquals(listOf("2", SimpleDateFormat("dd.MM.yyyy").format(1600000000000), "seco****e.com"),
                listOf(R.id.paymentNumber, R.id.paymentDate, R.id.paymentEmail).map { text(top, it) })
        // Type 2 of value 200 shows card_amazon_6 and type 0 of value 25 shows card_pay_pal_1.
        assertEquals(R.drawable.card_amazon_6, shadowOf(top.findViewById<View>(R.id.cardImage).background).createdFromResId)
        assertEquals(R.drawable.card_pay_pal_1, shadowOf(rows.getChildAt(1).findViewById<View>(R.id.cardImage).background).createdFromResId)
        assertEquals("1", text(rows.getChildAt(1), R.id.paymentNumber))

        // The back arrow returns to the profile page, index 1.
        tap(history.findViewById(R.id.drawerBack))
        assertEquals(1, main.drawerPager.currentItem)
    }

    @Test
    fun emptyHistoryShowsItsText() {
        val history = page(launch(), HistoryFragment::class.java)
        // With no payments the list is hidden and the empty text shown in its place.
        assertEquals(View.GONE, history.findViewById<View>(R.id.payoutsRecycler).visibility)
        assertEquals(View.VISIBLE, history.findViewById<View>(R.id.noHistoryText).visibility)
    }

    @Test
    fun achievementsPageShowsProgressAndRefreshes() {
        val dao = app.applicationComponent.achievementsDatabase().achievementsDao()
        // Marks achievement 0 finished at 100/100 before launch, to check the completed row.
        dao.update(Achievement(0, 100, 100))
        val main = launch<MainActivity>()
        main.drawerPager.currentItem = 2
        val achievements = page(main, AchievementsFragment::class.java)
        val rows = achievements.findViewById<RecyclerView>(R.id.achievementsRecycler)
        // One row per achievement type, seven in all.
        assertEquals(7, rows.adapter!!.itemCount)
        val row = { position: Int -> rows.findViewHolderForAdapterPosition(position)!!.itemView }
        val texts = listOf(R.id.achieveTaskFirstText, R.id.achieveTask, R.id.achieveTaskLastText, R.id.achieveStatus)
        // A finished row reads Complete 100 offers at 100/100 and hides its reward.
        assertEquals(listOf("Complete", "100", "offers", "100/100"), texts.map { text(row(0), it) })
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.achieveReward).visibility)
        // An open row shows verb, goal, noun, progress and reward: Watch 5 videos, 0/5, reward 5.
        assertEquals(listOf("Watch", "5", "videos", "0/5", "5"), (texts + R.id.achieveReward).map { text(row(1), it) })

        // Scrolls to the end so row 5 is bound.
        rows.scrollBy(0, 10000)
        dao.update(Achievement(5, 5, 3))
        // The change was made after the page was shown, so the list must refresh on its own;
        // idleUntil waits for it.
        idleUntil { text(row(5), R.id.achieveStatus) == "3/5" }
        assertEquals("3/5", text(row(5), R.id.achieveStatus))
        // No row left on screen is finished, so each shows its reward.
        assertTrue((0 until rows.childCount).all { rows.getChildAt(it).findViewById<View>(R.id.achieveReward).visibility == View.VISIBLE })

        tap(achievements.findViewById(R.id.drawerBack))
        assertEquals(1, main.drawerPager.currentItem)
    }
}
