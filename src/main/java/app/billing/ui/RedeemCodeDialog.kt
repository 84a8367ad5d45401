/*
 * Holds the view binding only between onCreateView and onDestroyView, so every later view update
 * goes through binding?.let and is skipped once the view is gone. A submit click goes to
 * SubmitClickListener. setLoading switches the spinner and button while a check runs, and
 * showRefused reveals the error line.
 */
package app.billing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.ui.binding.RedeemCodeBinding

/** The promo-code dialog of the settings: a code field and a submit button checked by the server. */
class RedeemCodeDialog : DialogFragment() {
    var binding: RedeemCodeBinding? = null
    /**
     * Changed only through setLoading, which also updates the views when they exist.
     */
    var loading = false
        private set
    var onSuccess: Function0<Any?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val created = RedeemCodeBinding.inflate(inflater, container, false)
        binding = created
        created.submitButton.setOnClickListener(SubmitClickListener(this))
        return created.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    fun setLoading(value: Boolean) {
        loading = value
        binding?.let {
            it.loadingView.visibility = if (value) View.VISIBLE else View.GONE
            it.submitButton.isEnabled = !value
            // A new check hides an earlier refusal message, while ending a check leaves that
            // message as it was.
            if (value) it.errorText.visibility = View.GONE
        }
    }

    fun showRefused() {
        binding?.errorText?.visibility = View.VISIBLE
    }
}
