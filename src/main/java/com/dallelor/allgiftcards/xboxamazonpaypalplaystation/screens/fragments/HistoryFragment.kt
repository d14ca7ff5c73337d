/*
 * Lists past payouts newest-first in a RecyclerView, or shows a no-history message when none are
 * stored. newInstance puts the layout id in the arguments, and onCreate copies it into layoutId.
 * onCreateView loads every Payment from historyDb, sorts it by id descending into items, and
 * creates the adapter only if the list is non-empty. The inner PaymentsAdapter reads items
 * directly and looks up each row's card picture in cardItems by type and amount.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.fragments

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.OnClick
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.R
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.db.entities.Payment
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.drawer_history.view.*
import java.text.SimpleDateFormat
import java.util.Comparator

class HistoryFragment: BaseFragment() {
	/**
	 * Assigned in onCreateView before any adapter exists; the adapter reads it on every bind, so
	 * it must be set before setupRecycler runs.
	 */
	private lateinit var items: List<Payment>
	/**
	 * Lookup table from a payment's (type, amount) pair to a card drawable; every stored payment's
	 * pair must appear here, or first() in onBindViewHolder throws NoSuchElementException.
	 */
	private val cardItems = arrayListOf(
			HItem(0, 25, R.drawable.card_pay_pal_1),
			HItem(0, 50, R.drawable.card_pay_pal_2),
			HItem(0, 75, R.drawable.card_pay_pal_3),
			HItem(0, 100, R.drawable.card_pay_pal_4),
			HItem(0, 150, R.drawable.card_pay_pal_5),
			HItem(0, 200, R.drawable.card_pay_pal_6),
			HItem(1, 25, R.drawable.card_xbox_1),
			HItem(1, 50, R.drawable.card_xbox_2),
			HItem(1, 75, R.drawable.card_xbox_3),
			HItem(1, 100, R.drawable.card_xbox_4),
			HItem(1, 150, R.drawable.card_xbox_5),
			HItem(1, 200, R.drawable.card_xbox_6),
			HItem(3, 25, R.drawable.card_1),
			HItem(3, 50, R.drawable.card_2),
			HItem(3, 75, R.drawable.card_3),
			HItem(3, 100, R.drawable.card_4),
			HItem(3, 150, R.drawable.card_5),
			HItem(3, 200, R.drawable.card_6),
			HItem(2, 25, R.drawable.card_amazon_1),
			HItem(2, 50, R.drawable.card_amazon_2),
			HItem(2, 75, R.drawable.card_amazon_3),
			HItem(2, 100, R.drawable.card_amazon_4),
			HItem(2, 150, R.drawable.card_amazon_5),
			HItem(2, 200, R.drawable.card_amazon_6)
	)

	companion object {
		fun newInstance(): HistoryFragment {
			val fragment = HistoryFragment()
			val args = Bundle(2)

			// onCreate reads this key back; a HistoryFragment built without newInstance has null
			// arguments and fails at arguments!! there.
			args.putInt("view", R.layout.drawer_history)
			fragment.arguments = args

			return fragment
		}
	}

	// Hides the middle part of the address; falls back to the original text if it is too short
	private fun maskEmail(email: String): String = try {
		"${email.substring(0, 4)}****${email.substring(email.length - 5)}"
	} catch (e: Exception) {
		// Strings under five characters end here because substring(length - 5) gets a negative
		// start; longer ones keep the first four and last five characters, so "abcdefghij" becomes
		// "abcd****fghij".
		email
	}

	private fun setupRecycler(view: View) {
		view.payoutsRecycler.setHasFixedSize(true)
		view.payoutsRecycler.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
		view.payoutsRecycler.adapter = PaymentsAdapter()
		view.payoutsRecycler.adapter!!.notifyDataSetChanged()
	}

	@OnClick(R.id.drawerBack)
	fun back() {
		// The page switch runs in the animation's completion block, so it happens only after the
		// back button's animation.
		animationsManager().animate(rootView().drawerBack, NoOpCallback) { (activity as MainActivity).drawerPager.setCurrentItem(1, true) }
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		layoutId = arguments!!.getInt("view")
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = super.onCreateView(inflater, container, savedInstanceState)

		// Reversed id order puts the highest id at position 0; e.g. ids 3, 7, 5 become 7, 5, 3.
		items = historyDb.historyDao().getAll().sortedWith(IdDescendingComparator())

		// With an empty list no adapter is ever attached, so PaymentsAdapter never reads items.
		if (items.isNotEmpty()) setupRecycler(view!!)
		else {
			view?.payoutsRecycler?.visibility = View.GONE
			view?.noHistoryText?.visibility = View.VISIBLE
		}

		return view
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	data class HItem(val type: Int, val amount: Int, val image: Int)

	inner class PaymentsAdapter: RecyclerView.Adapter<PaymentsAdapter.PaymentViewHolder>() {
		inner class PaymentViewHolder(view: View): RecyclerView.ViewHolder(view)

		override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): PaymentViewHolder {
			val v = LayoutInflater.from(parent?.context).inflate(R.layout.item_history, parent, false)
			return PaymentViewHolder(v)
		}

		override fun onBindViewHolder(holder: PaymentViewHolder?, position: Int) {
			val item = holder!!.itemView

			// Numbers count down from the list size, so with three payments the top row shows 3
			// and the bottom row 1, matching the descending id order.
			item.findViewById<TextView>(R.id.paymentNumber).text = "${items.size - position}"
			item.findViewById<TextView>(R.id.paymentDate).text = SimpleDateFormat("dd.MM.yyyy").format(items[position].date)
			item.findViewById<TextView>(R.id.paymentEmail).text = maskEmail(items[position].email)

			item.findViewById<LinearLayout>(R.id.cardImage).setBackgroundDrawable(item.resources.getDrawable(cardItems.first { (it.type == items[position].type) && it.amount == items[position].amount }.image))
		}

		override fun getItemCount(): Int = items.size
	}

	/**
	 * Passing right before left to compareValues reverses natural order, giving descending ids.
	 */
	private class IdDescendingComparator: Comparator<Payment> {
		override fun compare(left: Payment, right: Payment): Int = compareValues(right.id, left.id)
	}
}
