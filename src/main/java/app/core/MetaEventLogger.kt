package app.core

import android.content.Context
import android.os.Bundle
import app.billing2.ProductData
import com.android.billingclient.api.Purchase
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger

// Purchase and subscription events for Meta app events; nothing is logged while the Meta SDK is not initialized.
object MetaEventLogger {
    fun logPurchase(context: Context, productData: ProductData, purchase: Purchase) {
        if (!FacebookSdk.isInitialized()) return
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, purchase.products.firstOrNull().orEmpty())
        params.putString("order_id", purchase.orderId.orEmpty())
        val event = if (productData.freeTrialDays > 0) AppEventsConstants.EVENT_NAME_START_TRIAL else AppEventsConstants.EVENT_NAME_SUBSCRIBE
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, productData.priceCurrencyCode)
        AppEventsLogger.newLogger(context).logEvent(event, productData.basicPriceAmountMicros / 1_000_000.0, params)
    }

    fun logSubscribe(context: Context, productId: String, orderId: String, currency: String, valueToSum: Double) {
        if (!FacebookSdk.isInitialized()) return
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productId)
        params.putString("order_id", orderId)
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency)
        AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_SUBSCRIBE, valueToSum, params)
    }
}
