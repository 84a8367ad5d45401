/*
 * A dialog fragment configured entirely by a CommonDialogParams object set before it is shown.
 * Creation applies the params' cancel rules and key listener. The view is the given content view
 * or the inflated layout, which the action listener binds through a BindingHolder. Each listed
 * button id forwards clicks to the result listener. On start the window takes its background,
 * gravity, dim and size from the params.
 */
package app.billing.ui

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import app.holder.BindingHolder

typealias PermissionDialog = CommonDialog

/** A dialog made from [CommonDialogParams]: its content, binder, buttons, keys and window. */
open class CommonDialog : AppCompatDialogFragment() {

    /** Called for a click on one of the params' button ids. */
    fun interface ButtonClickListener {
        fun onClick(holder: BindingHolder, view: View, dialog: CommonDialog)
    }

    var mParams: CommonDialogParams = CommonDialogParams()

    var config: CommonDialogParams
        get() = mParams
        set(value) { mParams = value }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The params are not saved with the fragment: a recreated dialog has nothing to show.
        if (savedInstanceState != null) dismissAllowingStateLoss()
        // Set once at creation, so later changes to mParams.cancelable do not take effect.
        isCancelable = mParams.cancelable
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // Outside touches cancel the dialog only when it is cancelable at all and the params allow
        // it.
        dialog.setCanceledOnTouchOutside(mParams.cancelable && mParams.isCancelableOnTouch)
        mParams.onKeyListener?.let { dialog.setOnKeyListener(it) }
        return dialog
    }

    private fun Dialog.supportRequestWindowFeature(feature: Int) {
        // AppCompat dialogs need their own request method; either way, the feature must be
        // requested before the content is set.
        if (this is androidx.appcompat.app.AppCompatDialog) supportRequestWindowFeature(feature) else requestWindowFeature(feature)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val params = mParams
        // A given content view takes precedence over layoutRes. With neither, no view is made and
        // onViewCreated is not called; a given view is detached from any old parent, since a view
        // can have only one.
        val content = params.contentView ?: if (params.layoutRes != 0) inflater.inflate(params.layoutRes, container, false) else null
        (content?.parent as? ViewGroup)?.removeView(content)
        return content
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val holder = BindingHolder(view)
        mParams.actionListener?.bind(holder)
        // Without a result listener the button ids are not wired; ids missing from the view are
        // skipped.
        val listener = mParams.resultListener ?: return
        for (id in mParams.buttonIds ?: IntArray(0)) {
            view.findViewById<View>(id)?.setOnClickListener { listener.onClick(holder, it, this) }
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        val params = mParams
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(params.gravity)
        // dim() is both the amount and the switch: above zero the dim-behind flag is set,
        // otherwise it is cleared.
        window.setDimAmount(params.dim())
        if (params.dim() > 0f) window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // A width or height of zero or less means wrap content. A square dialog with a width and
        // no height gets that width as its height: width 600, height 0 and isSquare give 600 by
        // 600.
        val width = if (params.width > 0) params.width else ViewGroup.LayoutParams.WRAP_CONTENT
        val height = when {
            params.height > 0 -> params.height
            params.isSquare && params.width > 0 -> params.width
            else -> ViewGroup.LayoutParams.WRAP_CONTENT
        }
        window.setLayout(width, height)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mParams.onDismissListener?.onDismiss(dialog)
    }

    fun show(manager: FragmentManager) {
        // Showing after the state is saved would throw, so the call is skipped; the class's simple
        // name serves as the fragment tag.
        if (manager.isStateSaved || manager.isDestroyed) return
        show(manager, javaClass.simpleName)
    }

    /** Whether the dialog is added or showing. */
    fun y(): Boolean = isAdded || dialog?.isShowing == true

    fun isShowing(): Boolean = y()

    /** Dismisses the dialog if it is up. */
    fun b0() {
        // Allowing state loss lets this run even after the host has saved its state.
        if (isAdded) dismissAllowingStateLoss()
    }
}
