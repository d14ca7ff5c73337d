/*
 * Robolectric tests of achievements for a signed-in user: the rows seeded on the first start, a
 * claim below a goal, a claim reaching one, the last goal, and the reward dialog's two buttons
 * inside and outside MainActivity. Tests set rows through the DAO, call claimAchievement and wait
 * with idleUntil before checking rows, balance and dialog.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation

import android.content.Intent
import android.widget.TextView
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.db.entities.Achievement
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.BaseActivity
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.GiftCardsActivity
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.MainActivity
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.dialogs.AchievementDialog
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.fragments.AchievementsFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AchievementsTest {

    @Before
    fun signedIn() = signIn()

    /**
     * One achievement's row as [needed, progress], so a single assert checks both.
     */
    private fun row(screen: BaseActivity, id: Int) = screen.achievementsDb.achievementsDao().getAll().first { it.achievementId == id }.let { listOf(it.needed, it.progress) }

    private fun dialog(screen: BaseActivity) = screen.supportFragmentManager.findFragmentByTag("achievement") as AchievementDialog?

    private fun showDialog(screen: BaseActivity) = AchievementDialog(30, 0, 5).also {
        it.show(screen.supportFragmentManager, "achievement")
        // Waits until the dialog has its view, so its buttons can be found.
        idleUntil { it.view != null }
    }

    @Test
    fun rowsExistFromTheFirstStart() {
        val rows = launch<MainActivity>().achievementsDb.achievementsDao().getAll()
        // The whole table must match the fragment's list in order: each type's id, first goal and
        // progress 0.
        assertEquals(AchievementsFragment.achievements.map { listOf(it.id, it.needed[0], 0) }, rows.map { listOf(it.achievementId, it.needed, it.progress) })
    }

    @Test
    fun claimBelowAGoalOnlyCounts() {
        val main = launch<MainActivity>()
        main.claimAchievement(0)
        idleUntil { dialog(main) != null }
        // Achievement 0 moves from 0 to 1 of its first goal 5, paying nothing and showing no
        // dialog.
        assertEquals(listOf(5, 1), row(main, 0))
        assertEquals(0, main.coinsManager.balance)
        assertNull(dialog(main))
    }

    @Test
    fun claimReachingAGoalRewardsAndMovesOn() {
        val main = launch<MainActivity>()
        // One short of a goal of 10, so the next claim reaches it.
        main.achievementsDb.achievementsDao().update(Achievement(1, 10, 9))
        main.claimAchievement(1)
        idleUntil { dialog(main)?.view != null }
        // Reaching 10 pays 10 coins, raises the goal to 25 and resets progress to 0; the dashboard
        // shows the new balance.
        assertEquals(listOf(25, 0), row(main, 1))
        assertEquals(10, main.coinsManager.balance)
        assertEquals("10", main.dashboardBalance.text.toString())
        val view = dialog(main)!!.view!!
        // The dialog names the goal just reached, 10 videos, not the next one.
        assertEquals(listOf("Watch 10 videos", "10"), listOf(R.id.achievementText, R.id.achievementReward).map { view.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun theLastGoalRewardsOnceAndStays() {
        val main = launch<MainActivity>()
        main.achievementsDb.achievementsDao().update(Achievement(6, 5, 4))
        main.claimAchievement(6)
        idleUntil { dialog(main) != null }
        // At the last goal the row stays at 5/5 instead of moving on.
        assertEquals(listOf(5, 5), row(main, 6))
        main.claimAchievement(6)
        // 10000 is the balance the first reward left; the second claim must change neither it nor
        // the row.
        idleUntil { main.coinsManager.balance != 10000 }
        assertEquals(listOf(5, 5), row(main, 6))
        assertEquals(10000, main.coinsManager.balance)
    }

    @Test
    fun dialogButtonsInMainShowTheAchievementsPage() {
        // Starts with the offers drawer open, so the achievements button must also close it.
        val main = launch<MainActivity>(Intent(app, MainActivity::class.java).putExtra("offers", true))
        tap(showDialog(main).view!!.findViewById(R.id.coolBtn))
        assertNull(dialog(main))

        tap(showDialog(main).view!!.findViewById(R.id.achievementsBtn))
        // Lets the drawer animations finish before checking which drawer is open.
        settle(main.drawer_layout)
        assertNull(dialog(main))
        assertFalse(main.drawer_layout.isDrawerOpen(main.offersDrawer))
        assertTrue(main.drawer_layout.isDrawerOpen(main.drawerPager))
        assertEquals(2, main.drawerPager.currentItem)
    }

    @Test
    fun dialogAchievementsElsewhereRestartsMain() {
        // Away from MainActivity the button starts MainActivity with the achieve extra and
        // finishes the current screen.
        val screen = launch<GiftCardsActivity>()
        tap(showDialog(screen).view!!.findViewById(R.id.achievementsBtn))
        val intent = next(screen)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("achieve", false))
        assertTrue(screen.isFinishing)
    }
}
