/*
 * Adapts a one-argument Kotlin function into a lifecycle Observer that forwards each value to it.
 * Equality and hash follow the wrapped function, so two wrappers around one lambda compare equal.
 */
package app.callbacks2

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverWrapper(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
    override fun equals(any: Any?): Boolean {
        return if (any is Observer<*> && any is FunctionAdapter) getFunctionDelegate() == any.getFunctionDelegate() else false;
    }

    override fun getFunctionDelegate(): Function<*> {
        return function;
    }

    override fun hashCode(): Int {
        return function.hashCode();
    }

    override fun onChanged(value: Any?) {
        function(value);
    }
}
