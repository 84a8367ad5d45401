package app.dialog

import app.billing.ui.CommonDialog

/** A host that fills in the params of a [CommonDialog] it shows. */
interface SheetListener {
    fun onSheetReady(bottomSheet: CommonDialog)
}
