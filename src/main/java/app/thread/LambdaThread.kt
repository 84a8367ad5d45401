/*
 * Runs the given block on a new thread once start() is called.
 */
package app.thread

class LambdaThread(val block: () -> Unit) : Thread() {
    override fun run() {
        block()
    }
}
