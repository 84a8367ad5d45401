/*
 * Receives a Boolean check result and, only when that result is false, logs the pro purchase event
 * through IapFbUtils with the stored amount, purchase and product data.
 */
package app.core;

import app.billing2.ProductData;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;


import com.android.billingclient.api.Purchase;

public final class PurchaseVerifyCallback implements Function1 {

    public final double amount;
    public final ProductData productData;
    public final Purchase purchase;

    public PurchaseVerifyCallback(double amount, Purchase purchase, ProductData listener) {
        this.productData = listener;
        this.purchase = purchase;
        this.amount = amount;
    }

    @Override
    public final Object invoke(Object obj) {
        // A true result returns Unit without logging anything.
        if (!((Boolean) obj).booleanValue()) {
            IapFbUtils.INSTANCE.logProEvent(this.amount, this.purchase, this.productData);
        }
        return Unit.INSTANCE;
    }
}
