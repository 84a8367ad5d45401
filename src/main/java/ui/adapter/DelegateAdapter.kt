/*
 * Subclasses create and bind holders through abstract methods that take a context or an item. The
 * RecyclerView overrides here route to them, passing the item at that position in currentList.
 * Click and long-click listeners are set once per holder when it is created and look up the
 * position at tap time. submitList replaces the list and redraws every row.
 */
package ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list adapter whose subclasses create and bind a holder per item, with item click and long-click listeners. */
abstract class DelegateAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun interface ItemClickListener {
        fun onItemClick(adapter: DelegateAdapter, view: View, position: Int)
    }

    fun interface OnItemLongClickListener {
        fun onItemLongClick(adapter: DelegateAdapter, view: View, position: Int): Boolean
    }

    var itemClickListener: ItemClickListener? = null
    var itemActionListener: OnItemLongClickListener? = null

    var currentList: List<Any?> = emptyList()
        private set
    open val items: List<Any?> get() = currentList

    private var recyclerView: RecyclerView? = null

    /**
     * Works only after onAttachedToRecyclerView; before that the !! throws NullPointerException.
     */
    fun context(): Context = recyclerView!!.context

    open fun submitList(list: List<Any?>?) {
        // A null list becomes empty, so getItemCount returns 0.
        currentList = list ?: emptyList()
        notifyDataSetChanged()
    }

    abstract fun onCreateViewHolder(context: Context, group: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?)

    open fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?, payloads: List<Any?>) =
        onBindViewHolder(holder, position, item)

    open fun getItemViewType(position: Int, list: List<Any?>): Int = 0

    /**
     * Final, so subclasses choose view types only through the list-taking overload.
     */
    final override fun getItemViewType(position: Int): Int = getItemViewType(position, currentList)

    override fun getItemCount(): Int = currentList.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = onCreateViewHolder(parent.context, parent, viewType)
        holder.itemView.setOnClickListener { v ->
            val position = holder.bindingAdapterPosition
            // A holder with NO_POSITION, such as one being removed, skips the listener.
            if (position != RecyclerView.NO_POSITION) itemClickListener?.onItemClick(this, v, position)
        }
        holder.itemView.setOnLongClickListener { v ->
            val position = holder.bindingAdapterPosition
            // The long click is consumed only when a listener exists and returns true; otherwise
            // it is reported as not handled.
            position != RecyclerView.NO_POSITION && itemActionListener?.onItemLongClick(this, v, position) == true
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        onBindViewHolder(holder, position, currentList.getOrNull(position))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) =
        onBindViewHolder(holder, position, currentList.getOrNull(position), payloads)
}
