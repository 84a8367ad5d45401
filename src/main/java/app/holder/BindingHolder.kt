package app.holder

import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes

/** Looks views up in a dialog's content once and keeps them. */
class BindingHolder(val root: View) {
    private val views = HashMap<Int, View>()

    fun findView(@IdRes id: Int): View =
        views.getOrPut(id) { root.findViewById(id) ?: throw IllegalArgumentException("No view " + id) }

    fun setText(@IdRes id: Int, text: CharSequence?) {
        (findView(id) as TextView).text = text
    }
}
