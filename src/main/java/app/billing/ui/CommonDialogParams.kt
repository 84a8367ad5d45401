package app.billing.ui

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import androidx.annotation.LayoutRes
import app.dialog.Binder

typealias PermissionDialogBuilder = CommonDialogParams

/** What a [CommonDialog] shows and how it answers. */
class CommonDialogParams {
    /** The content, or [layoutRes] inflated when it is null. */
    var contentView: View? = null
    @LayoutRes var layoutRes: Int = 0
    /** Views whose clicks go to [resultListener]. */
    var buttonIds: IntArray? = null
    var actionListener: Binder? = null
    var resultListener: CommonDialog.ButtonClickListener? = null
    var onKeyListener: DialogInterface.OnKeyListener? = null
    var onDismissListener: DialogInterface.OnDismissListener? = null
    var cancelable: Boolean = true
    var isCancelableOnTouch: Boolean = true
    var title: String? = null
    /** Behind-window dim: a fraction as a Float, in tenths as an Int. */
    var dimAmount: Number = 0.5f
    var gravity: Int = Gravity.CENTER
    /** Size in pixels; 0 wraps the content. */
    var width: Int = 0
    var height: Int = 0
    /** The height follows the width. */
    var isSquare: Boolean = true

    var backKeyFilter: DialogInterface.OnKeyListener?
        get() = onKeyListener
        set(value) { onKeyListener = value }

    var dismissListener: DialogInterface.OnDismissListener?
        get() = onDismissListener
        set(value) { onDismissListener = value }

    fun dim(): Float {
        val amount = if (dimAmount is Int) dimAmount.toFloat() / 10f else dimAmount.toFloat()
        return amount.coerceIn(0f, 1f)
    }
}
