/*
 * When invoked with a throwable or null, removes callback from host's handler.
 */
package ui.handler

import app.tasks.Task

class RemoveCallbackAction(
    val host: HandlerContext,
    val callback: Task
) : (Throwable?) -> Unit {

    override fun invoke(e: Throwable?) {
        host.handler.removeCallbacks(callback)
    }
}
