/*
 * Replaces BillingClient.Builder.build under Robolectric so that every builder returns the single
 * PlayBilling object. PlayBilling completes each supported call synchronously on the caller's
 * thread with one shared OK result, so listeners run before the call returns. The purchase list
 * lives in the companion object and is shared by every client built in the same JVM. Anything a
 * test adds stays there until it is removed.
 */
package billing

import android.app.Activity
import com.android.billingclient.api.*
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stands in for the Play Store's billing service, which isn't here: the client that billing's builder builds
 * connects, answers a purchase query with [purchases] (none unless a test puts them there) and consumes what it is
 * asked to. Nothing else is called.
 */
@Implements(BillingClient.Builder::class, isInAndroidSdk = false)
class ShadowBillingClientBuilder {
    /**
     * None of the settings or listeners given to the builder are read; every build returns the
     * same object.
     */
    @Implementation
    fun build(): BillingClient = PlayBilling

    object PlayBilling : BillingClient() {
        /**
         * Built once and reused for every answer; only the response code is set.
         */
        private val OK = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        /**
         * Calls the listener immediately, so code that waits for setup continues inside
         * startConnection itself.
         */
        override fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(OK)
        override fun isReady() = true
        /**
         * Passes the shared list itself rather than a copy, so a listener that keeps the list sees
         * later additions.
         */
        override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
            listener.onQueryPurchasesResponse(OK, purchases)
        /**
         * Reports the given token as consumed without removing anything from purchases, so a later
         * query still returns it.
         */
        override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) =
            listener.onConsumeResponse(OK, params.purchaseToken)
        override fun endConnection() = Unit
        /**
         * Each member from here on throws UnsupportedOperationException, so any code path that
         * reaches one fails at once instead of getting a made-up answer.
         */
        override fun getConnectionState(): Int = throw UnsupportedOperationException()
        override fun isFeatureSupported(feature: String): BillingResult = throw UnsupportedOperationException()
        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult = throw UnsupportedOperationException()
        override fun showAlternativeBillingOnlyInformationDialog(activity: Activity, listener: AlternativeBillingOnlyInformationDialogListener): BillingResult = throw UnsupportedOperationException()
        override fun showExternalOfferInformationDialog(activity: Activity, listener: ExternalOfferInformationDialogListener): BillingResult = throw UnsupportedOperationException()
        override fun showInAppMessages(activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener): BillingResult = throw UnsupportedOperationException()
        override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) = throw UnsupportedOperationException()
        override fun createAlternativeBillingOnlyReportingDetailsAsync(listener: AlternativeBillingOnlyReportingDetailsListener) = throw UnsupportedOperationException()
        override fun createExternalOfferReportingDetailsAsync(listener: ExternalOfferReportingDetailsListener) = throw UnsupportedOperationException()
        override fun getBillingConfigAsync(params: GetBillingConfigParams, listener: BillingConfigResponseListener) = throw UnsupportedOperationException()
        override fun isAlternativeBillingOnlyAvailableAsync(listener: AlternativeBillingOnlyAvailabilityListener) = throw UnsupportedOperationException()
        override fun isExternalOfferAvailableAsync(listener: ExternalOfferAvailabilityListener) = throw UnsupportedOperationException()
        override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) = throw UnsupportedOperationException()
        override fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) = throw UnsupportedOperationException()
        override fun queryPurchaseHistoryAsync(type: String, listener: PurchaseHistoryResponseListener) = throw UnsupportedOperationException()
        override fun queryPurchasesAsync(type: String, listener: PurchasesResponseListener) = throw UnsupportedOperationException()
        override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) = throw UnsupportedOperationException()
    }

    companion object {
        /**
         * Companion state, so it survives between tests unless a test clears it.
         */
        val purchases = mutableListOf<Purchase>()
    }
}
