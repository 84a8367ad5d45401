package app.viewmodel

import android.view.View
import app.billing.ui.CommonDialog
import app.dialog.Resettable
import app.holder.BindingHolder
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R

/**
 * A permission prompt's buttons: the primary button confirms, the secondary and close buttons cancel. Each flag says
 * whether that answer also closes the dialog; otherwise the callback closes it when it is done.
 */
class ResultClickListener(
    @JvmField val callback: Resettable,
    @JvmField val dismissOnConfirm: Boolean,
    @JvmField val dismissOnCancel: Boolean,
) : CommonDialog.ButtonClickListener {
    override fun onClick(holder: BindingHolder, view: View, dialog: CommonDialog) {
        if (view.id == R.id.tvPrimr) {
            if (dismissOnConfirm) dialog.b0()
            callback.onConfirmed()
        } else {
            if (dismissOnCancel) dialog.b0()
            callback.onCancelled()
        }
    }
}
