// Stand-in for the DiscreteScrollView library, which no registry serves: a horizontal list that
// snaps to one card, with the two members that the app calls.
package com.yarolegovich.discretescrollview

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SnapHelper
import android.util.AttributeSet

class DiscreteScrollView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private var snapHelper: SnapHelper = PagerSnapHelper().also { it.attachToRecyclerView(this) }

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    /** true: a fling may pass several cards before it snaps; false: one card at a time. */
    fun setSlideOnFling(slideOnFling: Boolean) {
        snapHelper.attachToRecyclerView(null)
        snapHelper = (if (slideOnFling) LinearSnapHelper() else PagerSnapHelper()).also { it.attachToRecyclerView(this) }
    }
}
