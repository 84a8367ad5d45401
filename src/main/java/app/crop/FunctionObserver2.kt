/*
 * Wraps a Kotlin function as a lifecycle Observer that forwards each value to it and compares
 * equal to any adapter that holds the same function.
 */
package app.crop

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver2<T>(private val function: Function1<T, Unit>) :
    Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        function(value)
    }

    /**
     * Equality and hashCode both use only the wrapped function, so they stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return function == (other as FunctionAdapter).getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function
}
