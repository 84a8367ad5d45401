/*
 * A dialog fragment with one message and an OK button; the message and cancel mode go in its
 * arguments, so they are kept when the system recreates it through the no-argument constructor.
 */
package app.crop

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/** A message with an OK button; [Cancelable] says how it may be dismissed besides OK. */
class ShowDialogFragment() : DialogFragment() {
    enum class Cancelable { ALL, NOT_TOUCH_OUTSIDE, NONE }

    constructor(message: String, cancelable: Cancelable = Cancelable.ALL) : this() {
        arguments = Bundle().apply {
            putString("message", message)
            putString("cancelable", cancelable.name)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Missing arguments fall back to ALL; NONE blocks back and outside-tap dismissal, while
        // NOT_TOUCH_OUTSIDE blocks only outside taps.
        val mode = Cancelable.valueOf(arguments?.getString("cancelable") ?: Cancelable.ALL.name)
        isCancelable = mode != Cancelable.NONE
        return AlertDialog.Builder(requireContext())
            .setMessage(arguments?.getString("message").orEmpty())
            .setPositiveButton(android.R.string.ok, null)
            .create()
            .apply { setCanceledOnTouchOutside(mode == Cancelable.ALL) }
    }

    fun show(activity: FragmentActivity) {
        // Once the activity has saved its state, committing the dialog would throw, so it is not
        // shown.
        if (!activity.supportFragmentManager.isStateSaved) show(activity.supportFragmentManager, "ShowDialogFragment")
    }
}
