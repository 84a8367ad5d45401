/*
 * Funnels BaseQuickAdapter's create and bind callbacks into three hooks that subclasses implement,
 * and wires per-view child clicks. Plain binds and empty-payload binds go to bindItem; payload
 * binds go to bindItemWithPayloads, which by default does a full bind. When a holder's click
 * listeners are set up, each id in childClickListeners gets a handler on the matching view.
 */
package app.adapter

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter

/**
 * A BaseQuickAdapter whose subclasses bind through `bindItem`/`bindItemWithPayloads`/`createBinding`, and whose
 * child-click listeners are kept by view id in [childClickListeners].
 */
abstract class DelegateAdapter<T : Any, VH : RecyclerView.ViewHolder>(items: List<T> = emptyList()) :
    BaseQuickAdapter<T, VH>(items) {

    /**
     * Keys are view ids. Handlers are attached only in bindViewClickListener, so ids added later
     * do not reach holders that are already set up.
     */
    var childClickListeners: SparseArray<OnItemChildClickListener<T>>? = null

    abstract fun bindItem(vh: VH, position: Int, todo: T?)

    open fun bindItemWithPayloads(vh: VH, position: Int, todo: T?, payloads: MutableList<Any>) = bindItem(vh, position, todo)

    abstract fun createBinding(context: Context, parent: ViewGroup, viewType: Int): VH

    override fun onBindViewHolder(holder: VH, position: Int, item: T?) = bindItem(holder, position, item)

    override fun onBindViewHolder(holder: VH, position: Int, item: T?, payloads: List<Any>) {
        // An empty payload list means RecyclerView wants a full rebind rather than a partial
        // update.
        if (payloads.isEmpty()) bindItem(holder, position, item)
        else bindItemWithPayloads(holder, position, item, payloads.toMutableList())
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH =
        createBinding(context, parent, viewType)

    override fun bindViewClickListener(viewHolder: VH, viewType: Int) {
        super.bindViewClickListener(viewHolder, viewType)
        val listeners = childClickListeners ?: return
        for (i in 0 until listeners.size()) {
            val id = listeners.keyAt(i)
            // Views without this id are skipped, so one listener map can serve layouts that lack
            // some of the views.
            viewHolder.itemView.findViewById<android.view.View>(id)?.setOnClickListener { v ->
                val position = viewHolder.bindingAdapterPosition
                // The position is read at click time because the holder may have moved since
                // binding; NO_POSITION means the item is being removed, so the click is dropped.
                if (position != RecyclerView.NO_POSITION) childClickListeners?.get(id)?.onItemClick(this, v, position)
            }
        }
    }
}
