package ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/** A holder over a given view, or over a layout inflated into the parent. */
class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    constructor(parent: ViewGroup, @LayoutRes layout: Int) :
        this(LayoutInflater.from(parent.context).inflate(layout, parent, false))
}
