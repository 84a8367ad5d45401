package app.dialog

import app.holder.BindingHolder

/** Fills a dialog's views once its content is made. */
fun interface Binder {
    fun bind(holder: BindingHolder)
}
