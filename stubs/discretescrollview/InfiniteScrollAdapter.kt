// Stand-in for the DiscreteScrollView library's looping adapter, which no registry serves.
package com.yarolegovich.discretescrollview

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/** Repeats the wrapped adapter's items without end; the wrapped adapter binds its own position. */
class InfiniteScrollAdapter<T : RecyclerView.ViewHolder> private constructor(private val wrapped: RecyclerView.Adapter<T>) : RecyclerView.Adapter<T>() {

    override fun getItemCount() = if (wrapped.itemCount == 0) 0 else Int.MAX_VALUE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T = wrapped.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: T, position: Int) = wrapped.onBindViewHolder(holder, position % wrapped.itemCount)

    // Starts in the middle, at a first item, so that the list loops both ways.
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        if (wrapped.itemCount > 0) recyclerView.scrollToPosition(Int.MAX_VALUE / 2 / wrapped.itemCount * wrapped.itemCount)
    }

    companion object {
        fun <T : RecyclerView.ViewHolder> wrap(adapter: RecyclerView.Adapter<T>) = InfiniteScrollAdapter(adapter)
    }
}
