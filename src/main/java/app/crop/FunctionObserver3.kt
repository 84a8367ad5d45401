/*
 * Wraps a Kotlin function as a LiveData Observer, passing each value straight to it.
 */
package app.crop

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver3<T>(private val callback: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> {
        return callback
    }

    /**
     * Any observer that is also a FunctionAdapter with an equal delegate counts as equal, so two
     * wrappers around one function act as one observer.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return callback == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int {
        return callback.hashCode()
    }

    override fun onChanged(value: T) {
        callback(value)
    }
}
