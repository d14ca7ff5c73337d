/*
 * Shows a dialog announcing an achievement, built from three constructor values: the reward
 * number, a type code that picks the text and icon, and the count shown in the text. onCreateView
 * strips the dialog's title and background, inflates the layout, injects the animations manager
 * and binds the click handler, so the buttons work only after it runs. Each button press plays an
 * animation first and then acts: it dismisses the dialog, and the achievements button also opens
 * the achievements screen, directly in MainActivity or by restarting MainActivity.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.dialogs

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.OnClick

import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.R
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.di.DaggerAppComponent
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.di.AppModule
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.MyApplication
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.AnimationsManager
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.MainActivity

import javax.inject.Inject

/**
 * Suppresses the lint check on fragments with non-default constructors, which this class has.
 */
@SuppressLint("ValidFragment")
class AchievementDialog(private val reward: Int, private val type: Int, private val count: Int) : BaseDialog() {

    /**
     * Set by the inject call in onCreateView; as a lateinit field it throws if read before then.
     */
    @Inject
    lateinit var animationsManager: AnimationsManager

    @OnClick(
        R.id.coolBtn,
        R.id.achievementsBtn
    )
    fun control(v: View) {

        // The button's action is the last lambda, so it runs only when the animations manager
        // calls it; the middle lambda does nothing.
        animationsManager.animate(v, {}, {
            when (v.id) {
                R.id.coolBtn -> dismiss()
                R.id.achievementsBtn -> {
                    if (activity is MainActivity) {
                        dismiss()
                        // Closes the offers drawer if it is open, so the achievements screen is
                        // not hidden behind it.
                        if ((activity as MainActivity).findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen((activity as MainActivity).findViewById<NavigationView>(R.id.offersDrawer))) {
                            (activity as MainActivity).findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer((activity as MainActivity).findViewById<NavigationView>(R.id.offersDrawer))
                        }
                        (activity as MainActivity).showAchievements()
                    } else {
                        // Outside MainActivity: restart it and let it open the achievements
                        dismiss()
                        // Starts MainActivity with the "achieve" extra set to true, and the
                        // current activity is finished.
                        startActivity(
                            Intent(activity, MainActivity::class.java).setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            ).putExtra("achieve", true)
                        )
                        activity.finish()
                    }
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features must be requested before content is added, so this comes before
        // inflating.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        // A zero colour is fully transparent, so only the layout's own background shows.
        dialog.window.setBackgroundDrawable(ColorDrawable(0))
        val v = inflater?.inflate(R.layout.dialog_achievements, container, false)

        DaggerAppComponent.builder().appModule(AppModule(context)).applicationComponent((activity.application as MyApplication).applicationComponent).build().inject(this)

        ButterKnife.bind(this, v!!)

        // Type codes 0 to 6 pick the wording, and any other code falls back to the offers text.
        // For example, type 6 with count 1 gives "Redeem 1 Gift Card", and with count 3 gives
        // "Redeem 3 Gift Cards".
        v.findViewById<TextView>(R.id.achievementText)!!.text = when (type) {
            0 -> "Complete $count offers"
            1 -> "Watch $count videos"
            2 -> "Play Roulette $count times"
            3 -> "Play Hot Slots $count times"
            4 -> "Claim Coins $count times"
            5 -> "Win Big Rewards $count times"
            6 -> "Redeem $count ${if(count > 1)"Gift Cards" else "Gift Card"}"
            else -> "Complete $count offers"
        }
        v.findViewById<TextView>(R.id.achievementReward)!!.text = "$reward"
        // The icon uses the same type codes, and unknown codes get the first icon.
        v.findViewById<ImageView>(R.id.achievementIcon).setImageDrawable(
            resources.getDrawable(
                when (type) {
                    0 -> R.drawable.pic_achievements_1
                    1 -> R.drawable.pic_achievements_2
                    2 -> R.drawable.pic_achievements_3
                    3 -> R.drawable.pic_achievements_4
                    4 -> R.drawable.pic_achievements_5
                    5 -> R.drawable.pic_achievements_6
                    6 -> R.drawable.pic_achievements_2_11
                    else -> R.drawable.pic_achievements_1
                }
            )
        )

        return v
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
