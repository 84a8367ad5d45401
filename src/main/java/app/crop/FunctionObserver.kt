/*
 * Adapts an ActivityEventHandler into a LiveData Observer and passes each changed value straight
 * to the handler. Because equals and hashCode compare the wrapped delegate, two observers wrapping
 * equal handlers count as the same observer.
 */
package app.crop

import androidx.lifecycle.Observer
import app.callbacks2.ActivityEventHandler
import app.tasks.StringDecoder
import kotlin.jvm.internal.FunctionAdapter

/**
 * 自定义 Observer
 */


internal class FunctionObserver(val callback: ActivityEventHandler): Observer<Any?>,
FunctionAdapter {
init {
    StringDecoder.decode(
        "",
        ""
    )
}
    override fun onChanged(value: Any?) {
        this.callback.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return this.callback
    }

    override fun equals(o: Any?): Boolean {
        if (o !is Observer<*> || o !is FunctionAdapter) return false
        return this.callback == o.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return this.callback.hashCode()
    }
}
