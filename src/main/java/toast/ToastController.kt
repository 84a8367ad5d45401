/*
 * Each show call first requires toast to be set and throws IllegalStateException if it is not.
 * Non-empty text then goes to handler. Resource ids are resolved through the toast view's context,
 * and the other show names forward to these two.
 */
package toast

/** Shows the app's toasts: texts are queued on [handler], which shows them one after another on [toast]. */
object ToastController {
    @JvmField var style: Any? = null
    @JvmField var handler: ToastHandler? = null
    @JvmField var toast: ToastCompat? = null

    @JvmStatic fun ensureInitialized() {
        checkNotNull(toast) { "ToastController is not initialized: the application sets it up in onCreate" }
    }

    @JvmStatic fun show(text: CharSequence?) {
        ensureInitialized()
        if (text.isNullOrEmpty()) return
        handler?.show(text)
    }

    @JvmStatic fun show(resId: Int) {
        ensureInitialized()
        // A toast with no view or no context returns without showing anything.
        show(toast!!.view?.context?.getText(resId) ?: return)
    }

    @JvmStatic fun showText(text: CharSequence?) = show(text)
    @JvmStatic fun showMessage(text: CharSequence?) = show(text)
    @JvmStatic fun showToastOption(text: CharSequence?) = show(text)
    @JvmStatic fun showRes(resId: Int) = show(resId)
    @JvmStatic fun showTextRes(resId: Int) = show(resId)
    @JvmStatic fun showToast(resId: Int) = show(resId)
}
