/*
 * Holds one purchasable product around its Play Billing ProductDetails: the chosen subscription
 * base plan, its promotion and free trial terms, and the offer token. Amounts are in micros,
 * millionths of the currency unit.
 */
package app.billing2

import com.android.billingclient.api.ProductDetails

data class ProductData(
    val details: ProductDetails,
    val basePlanTag: String,
    val offerTag: String,
    val basePlanId: String,
    val offerId: String,
    val freeTrialDays: Int,
    val promotionPrice: String,
    val promotionPriceAmountMicros: Long,
    val promotionPeriod: String,
    val basicPrice: String,
    val basicPriceAmountMicros: Long,
    val basicBillingPeriod: String,
    val priceCurrencyCode: String,
    val offerToken: String
) {
    // The price shown for the product, and its amount in micros.
    val formattedPrice: String get() = basicPrice
    val priceAmountMicros: Long get() = basicPriceAmountMicros
}
