/*
 * A generic RecyclerView adapter base: subclasses supply createBinding to inflate a ViewBinding
 * and bindItem to fill it for one item. onCreateViewHolder stores the binding on the holder.
 * onBindViewHolder binds the item and attaches a click listener that forwards to itemClickListener
 * after a 500 ms time check. The list changes only through submitItems, which diffs the old list
 * against the new one with DiffUtil and dispatches precise notifications, or through replaceItems,
 * which swaps the list and redraws everything.
 */
package ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.core.getViewTimestamp as getLastClickTime
import app.core.setViewTimestamp as setLastClickTime

/**
 * RecyclerView Adapter 的基类
 *
 * @param T 数据
 * @param VB ViewBinding
 */
abstract class BindingAdapter<T : Any, VB : ViewBinding> internal constructor(
    /**
     * 上下文 Context
     */
    val mContext: Context
) : RecyclerView.Adapter<BindingAdapter.BindingViewHolder<VB>>() {

    /**
     * 列表数据
     */
    var items: List<T> = ArrayList()
        /**
         * The private setter means only submitItems and replaceItems change the list, which keeps
         * the adapter's notifications in step with it.
         */
        private set

    /**
     * ItemView 点击回调监听
     */
    var itemClickListener: ItemClickListener<T>? = null

    /**
     * ItemView 进行绑定
     */
    abstract fun bindItem(binding: VB, item: T, position: Int)

    /**
     * 创建 ViewBinding
     */
    abstract fun createBinding(parent: ViewGroup): VB

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<VB> {
        val binding = createBinding(parent)
        // binding is lateinit on the holder; it is set here, before any bind can read it.
        return BindingViewHolder<VB>(binding.root).also {
            it.binding = binding
        }
    }

    override fun onBindViewHolder(holder: BindingViewHolder<VB>, position: Int) {
        val binding = holder.binding
        // Every bind installs a new click listener, which replaces the one left from the holder's
        // previous item.
        val item = items[position]
        bindItem(binding, item, position)
        binding.root.apply {
            setOnClickListener {
                val now = System.currentTimeMillis()
                // Example: with last = 1000 and now = 1400 the gap is 400, which is not above 500,
                // so the click is dropped unless the root view is Checkable; with now = 1600 the
                // click passes.
                val last = getLastClickTime()
                //点击防抖：500ms 内的重复点击忽略，Checkable 控件除外
                if (now - last > 500 || this is Checkable) {
                    setLastClickTime(now)
                    // The position is looked up with indexOf when the click happens, not taken
                    // from the bind position. It gives the index of the first equal item, or -1 if
                    // the item is no longer in items.
                    itemClickListener?.onItemClick(it, items.indexOf(item), item)
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * ViewHolder
     *
     * @param M ViewBinding
     */
    class BindingViewHolder<M : ViewBinding> internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        lateinit var binding: M
    }

    /**
     * 列表数据
     */
    fun submitItems(newItems: List<T>?) {
        // A null list clears everything and reports the old size as removed; for example, 5 items
        // become a removal of range 0 to 4.
        if (newItems == null) {
            val removed = items.size
            items = ArrayList()
            notifyItemRangeRemoved(0, removed)
        } else {
            //利用 DiffUtil 提供的差异化机制派发更新
            val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int {
                    return items.size
                }

                override fun getNewListSize(): Int {
                    return newItems.size
                }

                // Both identity and content checks use equals, so an item whose compared fields
                // change shows up as a removal plus an insertion, never as an in-place change.
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    val oldItem = items[oldItemPosition]
                    val newItem = newItems[newItemPosition]
                    return oldItem == newItem
                }

                @SuppressLint("DiffUtilEquals")
                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    val oldItem = items[oldItemPosition]
                    val newItem = newItems[newItemPosition]
                    return oldItem == newItem
                }
            })
            //更新为新的数据列表
            items = newItems
            //派发更新给当前 Adapter
            diffResult.dispatchUpdatesTo(this)
        }
    }

    /**
     * 列表数据
     */
    fun replaceItems(newItems: List<T>?) {
        // A null list is ignored and the current list is kept. Otherwise the list is assigned as
        // given and every row is treated as changed, with no diffing.
        if (newItems != null) {
            items = newItems
            notifyDataSetChanged()
        }
    }
}
