/*
 * Called on each tick, with the argument ignored. It requests a payload change for each shop item
 * whose status is neither of two decoded values, so only those rows redraw.
 */
package app.callbacks2

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoShopActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo
import app.tasks.StringDecoder

class ShopTodoRefresher(val activity: AiVideoShopActivity) :
    (Long?) -> Unit {
    override fun invoke(p0: Long?) {
        val adapter = activity.adapter
        for ((index, item) in adapter.items.withIndex()) {
            // The cast throws if any adapter item is not an `AiVideoTodo`.
            val todo = item as AiVideoTodo
            if (todo.status != StringDecoder.decode("", "") && todo.status != StringDecoder.decode("", "")) {
                adapter.notifyItemChanged(index, StringDecoder.decode("", ""))
            }
        }
    }
}
