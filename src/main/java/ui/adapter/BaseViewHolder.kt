/*
 * A plain RecyclerView holder around the inflated row view, adding nothing.
 */
package ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
