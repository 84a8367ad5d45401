/*
 * Receives a price as a Double and forwards the purchase to IapFbUtils.handlePurchase. When the
 * received price is not positive, it falls back to the amount given at construction.
 */
package app.core;

import app.billing2.ProductData;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import com.android.billingclient.api.Purchase;

public final class PurchaseRefundCallback implements Function1 {

    public final ProductData productData;
    public final Purchase purchase;
    public final double amount;

    public PurchaseRefundCallback(double amount, Purchase purchase, ProductData listener) {
        this.amount = amount;
        this.productData = listener;
        this.purchase = purchase;
    }

    @Override
    public final Object invoke(Object obj) {
        double doubleValue = ((Double) obj).doubleValue();
        double price;
        // For example, with amount 4.99, a received 0.0 or -1.0 passes 4.99, while a received 3.5
        // passes 3.5.
        if (doubleValue > 0.0d) {
            price = doubleValue;
        } else {
            price = this.amount;
        }
        IapFbUtils.INSTANCE.handlePurchase(price, this.purchase, this.productData);
        return Unit.INSTANCE;
    }
}
