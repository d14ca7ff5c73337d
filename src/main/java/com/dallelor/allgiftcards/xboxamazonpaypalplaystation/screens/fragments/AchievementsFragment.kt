/*
 * Shows seven achievements in a two-column grid and re-binds them every two seconds. The goal
 * lists in achievementItems and the reward lists in rewardLevels are both keyed by achievement id,
 * and a row's reward is the one at the same level index as its current goal. Each row's progress
 * and current goal come from the achievements DAO, matched by achievementId to the adapter
 * position. onCreate reads the layout id stored by createInstance and starts a chain of coroutines
 * that call onResume on the main thread, which notifies the adapter. onDestroy cancels the latest
 * link of that chain.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.fragments

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.OnClick
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.R
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.AnimationsManager
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.drawer_achievements.view.*
import kotlinx.android.synthetic.main.item_achievement.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AchievementsFragment : BaseFragment() {

    companion object {

        // Rewards per achievement type, one per goal level
        val rewardLevels: ArrayList<Pair<Int, ArrayList<Int>>> =
            arrayListOf(
                Pair(0, arrayListOf(30, 60, 150, 300, 600)),
                Pair(1, arrayListOf(5, 10, 25, 50, 100)),
                Pair(2, arrayListOf(10, 20, 45, 90, 180)),
                Pair(3, arrayListOf(10, 20, 45, 90, 180)),
                Pair(4, arrayListOf(5, 10, 25, 50, 100)),
                Pair(5, arrayListOf(15, 30, 75, 150, 300)),
                Pair(6, arrayListOf(2000, 6000, 10000))
            )

        private val achievementItems = ArrayList<AchievementItem>()
        /**
         * Returns the same list instance, so callers that change it change what the adapter reads.
         */
        val achievements: ArrayList<AchievementItem>
            get() = achievementItems

        /**
         * Ids 0 to 5 get five goal levels and id 6 gets three, matching the lengths of their
         * reward lists in rewardLevels.
         */
        init {
            for (i in 0 until 7) {
                if (i != 6)
                    achievementItems.add(AchievementItem(i, arrayListOf(5, 10, 25, 50, 100)))
                else
                    achievementItems.add(AchievementItem(i, arrayListOf(1, 3, 5)))
            }
        }

        /**
         * Stores the layout resource under the "view" key that onCreate reads back. A fragment
         * created any other way has null arguments, and onCreate's !! assertion then throws.
         */
        fun createInstance(): AchievementsFragment {
            val fragment = AchievementsFragment()
            fragment.arguments = Bundle(2).also {
                it.putInt("view", R.layout.drawer_achievements)
            }

            return fragment
        }
    }

    private fun bindViews(view: View) {
        view.apply {
            achievementsRecycler.setHasFixedSize(true)
            // Two columns with vertical scrolling, not reversed, so the seven rows fill four lines
            // and the last one is half full.
            achievementsRecycler.layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
            achievementsRecycler.adapter = AchievementsAdapter()
            achievementsRecycler.adapter.notifyDataSetChanged()
        }
    }

    @OnClick(R.id.drawerBack)
    fun back() {
        // Plays the back button's animation with no start action. When it ends, scrolls the host's
        // drawer pager to page 1. The cast assumes the host is a MainActivity.
        animationsManager().also {
            it.animate(rootView().drawerBack, NoOpCallback, onEnd = {
                (activity as MainActivity).drawerPager.setCurrentItem(1, true)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        layoutId = arguments!!.getInt("view")
        refreshJob = launchRefreshJob()
    }

    override fun onDestroy() {
        // Cancels the job refreshJob holds at this moment, which is the pending run because each
        // run replaces the field before it ends.
        refreshJob.cancel()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // super returns the inflated layout. The !! asserts that it is non-null before the
        // recycler is wired up.
        return super.onCreateView(inflater, container, savedInstanceState)!!
            .apply { bindViews(this) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // The refresh job can call this when there is no view, before onCreateView or after
        // onDestroyView, and the safe calls then do nothing.
        view?.achievementsRecycler?.adapter?.notifyDataSetChanged()
    }

    /**
     * Goal definition for one achievement: its id and the thresholds of its levels. Equality and
     * hash use both fields, so items with the same id but different lists are not equal.
     */
    class AchievementItem(val id: Int, val needed: ArrayList<Int>) {

        override fun equals(other: Any?): Boolean {
            when {
                this === other -> return true
                other !is AchievementItem -> return false
            }

            return id == (other as AchievementItem).id && needed == other.needed
        }

        override fun hashCode(): Int {
            return id * 31 + needed.hashCode()
        }

        override fun toString(): String {
            return "AItem(id=$id, needed=$needed)"
        }
    }

    inner class AchievementsAdapter : RecyclerView.Adapter<AchievementsAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_achievement, parent, false))
        }

        override fun getItemCount(): Int {
            // Fixed at seven, matching ids 0 to 6 in the static lists and the DAO rows that the
            // binder looks up by position.
            return 7
        }

        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
            holder!!.itemView.apply {
                // Uses the stored row whose achievementId equals the position. first throws
                // NoSuchElementException if no such row exists.
                val achievement = achievementsDb.achievementsDao().getAll().first { it.achievementId == position }

                achieveTask.text = achievement.needed.toString()
                achieveStatus.text = "${achievement.progress}/${achievement.needed}"
                // The reward sits at the same level index as the current goal
                achieveReward.text = rewardLevels.find { it.first == position }?.second?.find { reward ->
                    rewardLevels.find { it.first == position }?.second?.indexOf(reward) == achievementItems.first {
                        it.id == position
                    }.needed.indexOf(achievement.needed)
                }?.toString()

                arrayOf<View>(achievementRewardText, achievementCoinIcon, achieveReward).forEach {
                    // Hides the reward label, coin icon and amount once progress equals the
                    // current goal.
                    it.visibility = if (achievement.needed == achievement.progress) View.GONE else View.VISIBLE
                }

                when (position) {
                    0 -> { achieveTaskFirstText.text = "Complete"; achieveTaskLastText.text = "offers" }
                    1 -> { achieveTaskFirstText.text = "Watch"; achieveTaskLastText.text = "videos" }
                    2 -> { achieveTaskFirstText.text = "Play Roulette"; achieveTaskLastText.text = "times" }
                    3 -> { achieveTaskFirstText.text = "Play Hot Slots"; achieveTaskLastText.text = "times" }
                    4 -> { achieveTaskFirstText.text = "Claim Coins"; achieveTaskLastText.text = "times" }
                    5 -> { achieveTaskFirstText.text = "Win Big Rewards"; achieveTaskLastText.text = "times" }
                    // Uses the singular label only when the goal is 1.
                    6 -> { achieveTaskFirstText.text = "Redeem"; achieveTaskLastText.text = if (achievement.needed > 1) "Gift Cards" else "Gift Card" }
                }

                achievementIcon.apply {
                    when (position) {
                        0 -> setImageDrawable(resources.getDrawable(R.drawable.pic_achievements_1))
                        1 -> setImageDrawable(resources.getDrawable(R.drawable.pic_achievements_2))
                        2 -> setImageDrawable(resources.getDrawable(R.drawable.pic_achievements_3))
                        3 -> setImageDrawable(resources.getDrawable(R.drawable.pic_achievements_4))
                        4 -> setImageDrawable(resources.getDrawable(R.drawable.pic_achievements_5))
                        5 -> setImageDrawable(resources.getDrawable(R.drawable.pic_achievements_6))
                        6 -> setImageDrawable(resources.getDrawable(R.drawable.pic_achievements_2_11))
                    }
                }
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    private lateinit var refreshJob: Job

    // Refreshes the list every two seconds until onDestroy; each run starts the next one
    private fun launchRefreshJob(): Job = GlobalScope.launch {
        // The first refresh fires two seconds after onCreate. GlobalScope ties the chain to no
        // lifecycle, so only the cancel in onDestroy stops it.
        delay(2000)
        // onResume updates views, so it must run on the UI thread rather than the default
        // dispatcher that launch uses. The next run starts there too, so onDestroy cancels it.
        withContext(Dispatchers.Main) {
            AnimationsManager.runAnimation {
                onResume()
            }

            refreshJob = launchRefreshJob()
        }
    }
}
