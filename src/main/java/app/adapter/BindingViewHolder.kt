/*
 * Wraps a ViewBinding as a RecyclerView holder whose itemView is the binding's root. The second
 * constructor inflates through the given function without attaching to parent, then casts the
 * result to T unchecked.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class BindingViewHolder<T : ViewBinding> : RecyclerView.ViewHolder {


    val binding: T

    public constructor(binding: T) : super(binding.root) {
        this.binding = binding
    }

    @kotlin.Suppress("UNCHECKED_CAST")
    public constructor(parent: ViewGroup, inflater: (LayoutInflater, ViewGroup, Boolean) -> ViewBinding) : this(
        inflater.invoke(
            LayoutInflater.from(parent.context), parent, false
        ) as T
    )
}
