package app.viewmodel

import android.content.DialogInterface
import app.utils.OnPermissionAction

/** Frees the view model's prompt slot when its dialog closes, then tells the caller. */
class DismissClickListener(
    @JvmField val viewModel: BaseViewModel,
    @JvmField val onDone: OnPermissionAction?,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        viewModel.storagePermissionDialog = null
        onDone?.onDone()
    }
}
