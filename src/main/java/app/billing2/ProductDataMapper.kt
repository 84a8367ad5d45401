/*
 * Turns a Play Billing ProductDetails into a ProductData for the given base plan tag, or null when
 * nothing fits. For subscriptions it picks the first offer tagged with exactly that one tag and
 * walks its pricing phases. The paid infinitely recurring phase supplies the basic price, a paid
 * finitely recurring phase the promotion, and a zero-priced finitely recurring phase the free
 * trial length. Any other product type is read as a one-time purchase with only the basic price
 * filled in. Missing offer lists and unmatched tags return null.
 */
package app.billing2

import com.android.billingclient.api.ProductDetails
import java.util.Locale
import java.util.regex.Pattern

object ProductDataMapper {

    fun toProductData(details: ProductDetails, basePlanTag: String): ProductData? {
        // An empty tag returns null before the details are read, for subscriptions and one-time
        // products alike.
        if (basePlanTag.isEmpty()) return null

        if (details.productType == "subs") {
            val subscriptionOffers = details.subscriptionOfferDetails ?: return null

            subscriptionOffers.forEach { offer ->
                if (offer.offerTags.size != 1 || !offer.offerTags.contains(basePlanTag)) {
                    return@forEach
                }

                // The offer's base plan id is stored as ProductData.basePlanId, while
                // ProductData.offerTag is left empty; a null offerId, as for a plain base plan,
                // becomes an empty string.
                val offerTag = offer.basePlanId
                val offerId = offer.offerId.orEmpty()

                var basePrice = ""
                var basicPeriod = ""
                var basicPriceAmountMicros = 0L

                var promotionPrice = ""
                var promotionPeriod = ""
                var promotionPriceAmountMicros = 0L

                var priceCurrency = ""

                var freeTrialDays = 0

                val phases = offer.pricingPhases.pricingPhaseList

                phases.forEach { phase ->
                    val recurrenceMode = phase.recurrenceMode
                    val currencyCode = phase.priceCurrencyCode
                    val formattedPrice = phase.formattedPrice
                    val billingPeriod = phase.billingPeriod
                    val priceAmountMicros = phase.priceAmountMicros

                    // In Play Billing, recurrence mode 1 is infinite recurring and 2 is finite
                    // recurring, and phases in any other mode are ignored. A later phase of the
                    // same kind overwrites an earlier one, and the currency comes from the last
                    // paid phase.
                    if (recurrenceMode == 1) {
                        if (priceAmountMicros > 0L) {
                            priceCurrency = currencyCode
                            basePrice = formattedPrice
                            basicPeriod = billingPeriod
                            basicPriceAmountMicros = priceAmountMicros
                        }
                    } else if (recurrenceMode == 2) {
                        if (priceAmountMicros > 0L) {
                            priceCurrency = currencyCode
                            promotionPrice = formattedPrice
                            promotionPeriod = billingPeriod
                            promotionPriceAmountMicros = priceAmountMicros
                        } else {
                            // free trial length in days, a month counted as 30 days and a week as 7
                            freeTrialDays = 0
                            try {
                                val months = Pattern.compile("(\\d+)M")
                                    .matcher(billingPeriod.uppercase(Locale.ROOT))
                                freeTrialDays = if (months.find()) {
                                    (months.group(1)?.toInt() ?: 0) * 30
                                } else {
                                    0
                                }

                                val weeks = Pattern.compile("(\\d+)W")
                                    .matcher(billingPeriod.uppercase(Locale.ROOT))
                                if (weeks.find()) {
                                    freeTrialDays += (weeks.group(1)?.toInt() ?: 0) * 7
                                }

                                val days = Pattern.compile("(\\d+)D")
                                    .matcher(billingPeriod.uppercase(Locale.ROOT))
                                if (days.find()) {
                                    freeTrialDays += days.group(1)?.toInt() ?: 0
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                return ProductData(
                    details = details,
                    basePlanTag = basePlanTag,
                    offerTag = "",
                    basePlanId = offerTag,
                    offerId = offerId,
                    freeTrialDays = freeTrialDays,
                    promotionPrice = promotionPrice,
                    promotionPriceAmountMicros = promotionPriceAmountMicros,
                    promotionPeriod = promotionPeriod,
                    basicPrice = basePrice,
                    basicPriceAmountMicros = basicPriceAmountMicros,
                    basicBillingPeriod = basicPeriod,
                    priceCurrencyCode = priceCurrency,
                    offerToken = offer.offerToken
                )
            }
            return null
        }

        // Non-subscription details without one-time offer details return null.
        val oneTimeOffer = details.oneTimePurchaseOfferDetails ?: return null
        var price = ""
        var priceCode = ""
        var priceAmountMicros = 0L

        // A zero-priced one-time product still returns a ProductData, with empty price strings and
        // 0 micros.
        if (oneTimeOffer.priceAmountMicros > 0L) {
            price = oneTimeOffer.formattedPrice
            priceCode = oneTimeOffer.priceCurrencyCode
            priceAmountMicros = oneTimeOffer.priceAmountMicros
        }

        return ProductData(
            details = details,
            basePlanTag = basePlanTag,
            offerTag = "",
            basePlanId = "",
            offerId = "",
            freeTrialDays = 0,
            promotionPrice = "",
            promotionPriceAmountMicros = 0L,
            promotionPeriod = "",
            basicPrice = price,
            basicPriceAmountMicros = priceAmountMicros,
            basicBillingPeriod = "",
            priceCurrencyCode = priceCode,
            offerToken = ""
        )
    }
}
