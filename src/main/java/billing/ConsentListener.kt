package billing

import com.android.billingclient.api.Purchase

/** The launcher's answer to the start-up purchase query: whether access is on, billing's code, the purchases. */
interface ConsentListener : PurchasesListener {
    fun onConsentUpdated(consent: Boolean, error: Int, purchases: ArrayList<Purchase>?)

    override fun onPurchaseResult(success: Boolean?, responseCode: Int, purchases: ArrayList<Purchase?>?) =
        onConsentUpdated(success == true, responseCode, purchases?.filterNotNullTo(ArrayList()))
}
