/*
 * Drives the gift-card screens under Robolectric with a signed-in user: the card list with its
 * balance and four looping carousels, the buttons and back press that return to the main screen, a
 * tapped card opening the redeem screen, and each outcome of a redeem. Each test seeds the coin
 * balance through AppPreferences before launching, then checks views, the started intent, the
 * history and achievements databases and the coins manager.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.AppPreferences
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.GiftCardsActivity
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.MainActivity
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.RedeemActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GiftCardsTest {

    /**
     * Runs before every test, so each screen starts as a signed-in user.
     */
    @Before
    fun signedIn() = signIn()

    /**
     * Builds and binds a holder for any adapter position directly, so positions far from those on
     * screen can be checked without scrolling; the item view must be an ImageView.
     */
    private fun card(screen: GiftCardsActivity, list: Int, position: Int): ImageView {
        // The cast to an adapter of ViewHolder lets createViewHolder and bindViewHolder take the
        // adapter's own holders.
        val adapter = screen.findViewById<RecyclerView>(list).adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return adapter.createViewHolder(screen.findViewById(list), 0).also { adapter.bindViewHolder(it, position) }.itemView as ImageView
    }

    @Test
    fun showsBalanceAndFourLoopingCarousels() {
        prefs.put(AppPreferences.coinsKey, 500)
        val screen = launch<GiftCardsActivity>()
        assertEquals("Gift Cards", screen.findViewById<TextView>(R.id.toolbarText).text)
        assertEquals("500", screen.findViewById<TextView>(R.id.coinsView).text)
        val lists = mapOf(R.id.paypalCards to R.drawable.card_pay_pal_2, R.id.xboxCards to R.drawable.card_xbox_2,
                R.id.amazonCards to R.drawable.card_amazon_2, R.id.psnCards to R.drawable.card_2)
        for ((list, second) in lists) {
            // Position 36001 lies far past the first items, and it must bind the second card for
            // the list to loop: with six cards, 36001 % 6 = 1.
            assertEquals(second, shadowOf(card(screen, list, 6000 * 6 + 1).drawable).createdFromResId)
            // A laid-out carousel has child views, which the card-tap test relies on.
            assertTrue(screen.findViewById<RecyclerView>(list).childCount > 0)
        }
    }

    @Test
    fun homeTakeOfferAndBackOpenMain() {
        // Each pair is a button and the offers extra MainActivity must receive; null stands for
        // the back press.
        for ((button, offers) in listOf(R.id.homeBtn to false, R.id.takeOfferBtn to true, null to false)) {
            val screen = launch<GiftCardsActivity>()
            if (button == null) screen.onBackPressed() else tap(screen.findViewById(button))
            val intent = next(screen)!!
            assertEquals(MainActivity::class.java.name, intent.component!!.className)
            // The default is the opposite of the expected value, so a missing extra fails in
            // either case.
            assertEquals(offers, intent.getBooleanExtra("offers", !offers))
        }
    }

    @Test
    fun tappingACardOpensRedeemWithItsValue() {
        val screen = launch<GiftCardsActivity>()
        // The second laid-out child is expected to be the second PayPal card.
        tap(screen.findViewById<RecyclerView>(R.id.paypalCards).getChildAt(1))
        val intent = next(screen)!!
        assertEquals(RedeemActivity::class.java.name, intent.component!!.className)
        val extras = intent.extras!!
        // That card costs 26000 coins for a value of 50, with type 0.
        assertEquals(listOf(R.drawable.card_pay_pal_2, 26000, 50, 0), listOf("IMG", "PRICE", "VALUE", "TYPE").map { extras.getInt(it) })
    }

    /**
     * Opens the redeem screen with the extras that tapping the second PayPal card gives, types the
     * email and taps redeem; the tests read the result from the returned screen.
     */
    private fun redeem(email: String): RedeemActivity {
        val intent = Intent(app, RedeemActivity::class.java).putExtra("IMG", R.drawable.card_pay_pal_2)
                .putExtra("PRICE", 26000).putExtra("VALUE", 50).putExtra("TYPE", 0)
        return launch<RedeemActivity>(intent).also {
            it.findViewById<EditText>(R.id.redeemEmail).setText(email)
            tap(it.findViewById(R.id.redeemBtn))
        }
    }

    @Test
    fun redeemingSpendsStoresAndCountsTheCard() {
        prefs.put(AppPreferences.coinsKey, 30000)
        val screen = redeem("ann@example.com")
        val payment = screen.historyDb.historyDao().getAll().single()
        assertEquals(listOf("ann@example.com", 0, 50), listOf(payment.email, payment.type, payment.amount))
        // the first card reaches the first goal (1): the next goal is 3, and 2000 coins are added
        val row = screen.achievementsDb.achievementsDao().getAll().first { it.achievementId == 6 }
        assertEquals(listOf(3, 0), listOf(row.needed, row.progress))
        // The balance settles later: 30000 minus the 26000 price leaves 4000, and the achievement
        // reward adds 2000.
        idleUntil { screen.coinsManager.balance == 4000 + 2000 }
        assertEquals(6000, screen.coinsManager.balance)
        assertEquals(MainActivity::class.java.name, next(screen)!!.component!!.className)
    }

    @Test
    fun redeemRefusesAnEmptyEmail() {
        prefs.put(AppPreferences.coinsKey, 30000)
        val screen = redeem("")
        // An empty address puts an error on the field and stops the redeem before coins or history
        // change.
        assertNotNull(screen.findViewById<EditText>(R.id.redeemEmail).error)
        assertEquals(30000, screen.coinsManager.balance)
        assertTrue(screen.historyDb.historyDao().getAll().isEmpty())
    }

    @Test
    fun redeemRefusesTooFewCoins() {
        // This is one coin short of the 26000 price.
        prefs.put(AppPreferences.coinsKey, 25999)
        val screen = redeem("ann@example.com")
        assertEquals("Not enough coins", ShadowToast.getTextOfLatestToast())
        assertEquals(25999, screen.coinsManager.balance)
        assertTrue(screen.historyDb.historyDao().getAll().isEmpty())
        // The screen stays open, and no activity is started.
        assertNull(next(screen))
    }
}
