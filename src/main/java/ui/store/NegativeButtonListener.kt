package ui.store

import android.content.DialogInterface

/** The dialog's negative button: closes the dialog. */
class NegativeButtonListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
