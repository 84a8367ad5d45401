package listener

import app.dialog.Binder
import app.holder.BindingHolder
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity

/** Fills the picker's tip sheet: its content grows in from the tip button. */
class Supplier(private val activity: MediaSelectActivity) : Binder {
    override fun bind(holder: BindingHolder) {
        activity.tipDialogEnterAnim(holder.root)
    }
}
