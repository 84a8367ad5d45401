/*
 * Switches to the IO dispatcher and remaps sendCount: anything above 1 becomes 1 and anything else
 * 2, so 3 is sent as 1 (not flagged isTest) and 1 as 2.
 */
package app.core

import android.content.Context
import app.billing2.ProductData
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 在IO线程发送iap统计事件
suspend fun sendProEventCoroutine(sendCount: Int, context: Context, purchase: Purchase, subscriptionData: ProductData) {
    withContext(Dispatchers.IO) {
        sendIapEventCoroutine(if (sendCount > 1) 1 else 2, context, purchase, subscriptionData)
    }
}
