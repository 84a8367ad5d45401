package sheet

import android.view.View
import app.billing.ui.CommonDialog
import app.holder.BindingHolder
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity

/** A tap on the picker's tip sheet shrinks it back into the tip button and closes it. */
class SheetCallback(private val activity: MediaSelectActivity) : CommonDialog.ButtonClickListener {
    override fun onClick(holder: BindingHolder, view: View, dialog: CommonDialog) {
        activity.tipDialogExitAnim(holder.root)
    }
}
