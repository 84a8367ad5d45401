package app.callbacks2

import app.tasks.StringDecoder
import app.ui.binding.AiVideoTodoBinding
import app.callbacks2.ItemViewHolder

class AiVideoTodoViewHolder(
    val binding: AiVideoTodoBinding
) : ItemViewHolder(binding.root.also { StringDecoder.decode("", "") })
