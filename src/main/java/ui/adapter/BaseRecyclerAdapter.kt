/*
 * Keeps its own item list, inflates layoutId for every holder and passes each item to the
 * subclass's bind. setItems replaces the whole list and redraws every row.
 */
package ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Adapter of the banner pages: one [layoutId] view a item, filled by [bind]. */
abstract class BaseRecyclerAdapter<T> : RecyclerView.Adapter<BaseViewHolder>() {
    abstract val layoutId: Int
    val items = ArrayList<T>()
    var onItemClick: ((View, Int) -> Unit)? = null

    abstract fun bind(holder: BaseViewHolder, data: T)

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The click reads bindingAdapterPosition at tap time, so it reports the row's current
        // position, which can be NO_POSITION (-1) during a layout change.
        holder.itemView.setOnClickListener { onItemClick?.invoke(it, holder.bindingAdapterPosition) }
        bind(holder, items[position])
    }

    override fun getItemCount(): Int = items.size
}
