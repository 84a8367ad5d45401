package app.utils

/** Called when a permission prompt is done with, whatever the answer. */
fun interface OnPermissionAction {
    fun onDone()
}
