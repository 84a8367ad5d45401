/*
 * Holds the inflated AiVideoTodoBinding and uses its root as the item view, so the adapter reaches
 * row views directly.
 */
package app.callbacks2

import app.tasks.StringDecoder
import app.ui.binding.AiVideoTodoBinding
import androidx.recyclerview.widget.RecyclerView

class AiVideoTodoViewHolder(
    val binding: AiVideoTodoBinding
) : RecyclerView.ViewHolder(binding.root.also { StringDecoder.decode("", "") })
