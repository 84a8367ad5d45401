package app.billing.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R

import toast.ToastController

/**
 * A click listener that manages the submission of the redeem code.
 * It performs two checks before starting the redemption coroutine:
 * 1. It ensures that the UI is not currently in a 'loading' state to prevent double-submission.
 * 2. It verifies an active internet connection is present.
 *
 * @param fragment A reference back to the hosting [RedeemCodeDialog].
 */
class SubmitClickListener(
    val fragment: RedeemCodeDialog
) : View.OnClickListener {

    /**
     * Triggered when the user clicks the submission button.
     *
     * @param view The clicked button.
     */
    override fun onClick(view: View?) {
        if (!this.fragment.loading) {
            val context = this.fragment.requireContext()
            val systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE)
            val connectivityManager = systemService as ConnectivityManager
            val activeNetwork = connectivityManager.getActiveNetwork()

            var isConnected = false
            if (activeNetwork != null) {
                val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                if (networkCapabilities != null &&
                    (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))
                ) {
                    isConnected = true
                }
            }

            if (isConnected) {
                val binding = this.fragment.binding!!
                // Extracts and trims the code from the text field
                val editable = binding.codeInput.getText()
                val inputCode = editable?.let { it.toString().trim() } ?: ""

                if (inputCode.length == 0) return

                this.fragment.setLoading(true)
                this.fragment.lifecycleScope.launch(block = SubmitRedeemCodeCoroutine(inputCode, this.fragment, null))
            } else {
                ToastController.showTextRes(R.string.check_your_internet)
            }
        }
    }
}
