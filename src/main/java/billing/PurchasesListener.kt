package billing

import com.android.billingclient.api.Purchase

// Told the outcome of a purchase query (restore): the Pro state found, billing's response code, the purchases.
interface PurchasesListener {
    fun onPurchaseResult(success: Boolean?, responseCode: Int, purchases: ArrayList<Purchase?>?)
}

typealias PurchaseQueryListener = PurchasesListener
