/*
 * Shows four horizontally looping carousels of gift card images and sends the user on to either a
 * redeem screen or the main screen. onCreate sets the layout, then setupCardLists pairs each
 * carousel view with a CardAdapter built from one group of cardGroups and wraps it so scrolling
 * loops. Tapping a card runs an animation, then works out a price and value from the card's
 * position and starts RedeemActivity with the image, price, value and group key. The home and
 * offer buttons, and the back key, restart MainActivity in a new task, and every navigation
 * finishes this activity.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import butterknife.OnClick
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.R
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter

class GiftCardsActivity : BaseActivity() {

    /**
     * Keys 0 to 3 are looked up by setupCardLists and passed on as TYPE; each group holds six
     * images, which the price and value lookups in CardAdapter rely on.
     */
    private val cardGroups = arrayListOf(
            Pair(0, arrayListOf(R.drawable.card_pay_pal_1, R.drawable.card_pay_pal_2, R.drawable.card_pay_pal_3, R.drawable.card_pay_pal_4, R.drawable.card_pay_pal_5, R.drawable.card_pay_pal_6)),
            Pair(1, arrayListOf(R.drawable.card_xbox_1, R.drawable.card_xbox_2, R.drawable.card_xbox_3, R.drawable.card_xbox_4, R.drawable.card_xbox_5, R.drawable.card_xbox_6)),
            Pair(2, arrayListOf(R.drawable.card_amazon_1, R.drawable.card_amazon_2, R.drawable.card_amazon_3, R.drawable.card_amazon_4, R.drawable.card_amazon_5, R.drawable.card_amazon_6)),
            Pair(3, arrayListOf(R.drawable.card_1, R.drawable.card_2, R.drawable.card_3, R.drawable.card_4, R.drawable.card_5, R.drawable.card_6))
    )

    /**
     * Filled only by setupCardLists, with one entry per carousel that keeps each view together
     * with its adapter.
     */
    private val adapters = ArrayList<Pair<DiscreteScrollView, CardAdapter>>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_giftcards)
        bindCoinsView()
        bindViews()
        findViewById<TextView>(R.id.toolbarText).text = "Gift Cards"
        initSessionTracker()
        // Must run after setContentView, since it looks up the carousel views by id.
        setupCardLists()
    }


    @OnClick(R.id.homeBtn, R.id.takeOfferBtn)
    fun controls(v: View) {
        animationsManager.animate(
                v,
                {},
                {
                    // This is the last lambda passed to animate, so navigation happens there
                    // rather than directly in the click handler.
                    when (v.id) {
                        // Only the offer button sends true in the "offers" extra.
                        R.id.takeOfferBtn -> openMain(true)
                        R.id.homeBtn -> openMain(false)
                    }
                }
        )
    }


    override fun onBackPressed() {
        openMain(false)
    }


    private fun openMain(offers: Boolean) {
        // These flags clear the existing task and start MainActivity in a new one, so pressing
        // back from there does not return here.
        startActivity(
                Intent(this@GiftCardsActivity, MainActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("offers", offers)
        )
        finish()
    }

    private fun openRedeem(res: Int, price: Int, value: Int, type: Int) {
        startActivity(
                Intent(this@GiftCardsActivity, RedeemActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtras(Bundle().apply {
                            putInt("IMG", res)
                            putInt("PRICE", price)
                            putInt("VALUE", value)
                            putInt("TYPE", type)
                        })
        )
        finish()
    }


    /**
     * Each first lookup would throw if its key were missing, and all four keys 0 to 3 are present
     * in cardGroups.
     */
    private fun setupCardLists() {
        adapters.add(Pair(findViewById<DiscreteScrollView>(R.id.paypalCards), CardAdapter(cardGroups.first { it.first == 0 })))
        adapters.add(Pair(findViewById<DiscreteScrollView>(R.id.xboxCards), CardAdapter(cardGroups.first { it.first == 1 })))
        adapters.add(Pair(findViewById<DiscreteScrollView>(R.id.amazonCards), CardAdapter(cardGroups.first { it.first == 2 })))
        adapters.add(Pair(findViewById<DiscreteScrollView>(R.id.psnCards), CardAdapter(cardGroups.first { it.first == 3 })))
        for (m in 0 until adapters.size) {
            adapters[m].first.setSlideOnFling(true)
            // Wrapping in InfiniteScrollAdapter makes each carousel loop from its last card back
            // to the first.
            adapters[m].first.adapter = InfiniteScrollAdapter.wrap(adapters[m].second)
            adapters[m].first.adapter.notifyDataSetChanged()
        }
    }


    //------------------------- ADAPTER ----------------------//
    inner class CardAdapter internal constructor(private val items: Pair<Int, ArrayList<Int>>) : RecyclerView.Adapter<CardAdapter.CardViewHolder>() {

        /**
         * holder is nullable in this override signature, so it is forced non-null, and the root
         * view of item_card must be an ImageView for the cast to work.
         */
        override fun onBindViewHolder(holder: CardViewHolder?, position: Int) {
            (holder!!.itemView as ImageView).setImageDrawable(resources.getDrawable(items.second[position]))
            // The listener is replaced on each bind and captures that bind's position.
            holder.itemView.setOnClickListener {
                animationsManager.animate(
                        holder.itemView,
                        {},
                        {
                            var price = 16000
                            // For example, position 1 gives 26000, while positions 0, 4 and 5 have
                            // no case and keep 16000.
                            when (position) {
                                1 -> price = 26000
                                2 -> price = 34000
                                3 -> price = 42000
                            }
                            // The value is the amount that HistoryFragment gives the card's art, so position 2 gives 75.
                            // items.first is the group key (0 to 3), and it is passed on as TYPE.
                            openRedeem(items.second[position], price, arrayOf(25, 50, 75, 100, 150, 200)[position], items.first)
                        }
                )
            }
        }


        override fun getItemCount() = items.second.size


        override fun onCreateViewHolder(group: ViewGroup?, viewType: Int): CardViewHolder {
            return createCardHolder(group, viewType)
        }


        fun createCardHolder(group: ViewGroup?, viewType: Int): CardViewHolder {
            val inflater = LayoutInflater.from(group?.context)
            // attachToRoot is false because the RecyclerView attaches the view itself; group is
            // still passed so the layout params come from it.
            val view = inflater.inflate(R.layout.item_card, group, false)
            return CardViewHolder(view)
        }


        //---------------------------------VIEW HOLDER--------------------------//
        inner class CardViewHolder(v: View) : RecyclerView.ViewHolder(v)
    }
}
