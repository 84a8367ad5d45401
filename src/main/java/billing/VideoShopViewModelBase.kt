package billing

import com.android.billingclient.api.Purchase

// Told the outcome of a billing flow: true/false when a tracked product was found, billing's code, the purchase.
interface VideoShopViewModelBase {
    fun onPurchaseResult(success: Boolean?, responseCode: Int, purchase: Purchase?)
}

// The same callback under the name the purchase sheet uses.
interface PurchaseUpdateListener : VideoShopViewModelBase {
    fun onPurchaseUpdated(result: Boolean?, responseCode: Int, purchase: Purchase?)

    override fun onPurchaseResult(success: Boolean?, responseCode: Int, purchase: Purchase?) =
        onPurchaseUpdated(success, responseCode, purchase)
}
