/*
 * A Runnable with no state beyond its activity. run first hides the loading dialog and then fills
 * price views from PurchaseManager's cached products: slot 1 for the main price and slot 2 for the
 * sub price.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.ProActivity;

import billing.PurchaseManager;
import app.billing2.ProductData;

/**
 * Hides the loading dialog and shows the cached product prices on the Pro screen.
 */
public final class ProActivityDeferredUpdate implements Runnable
{
    public final ProActivity activity;

    public ProActivityDeferredUpdate(ProActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String tag = ProActivity.TAG;
        activity.hideDialogLoading();

        ProductData mainPlan = PurchaseManager.getCachedProduct(1);
        // A product that is not cached leaves its price view as it was, and the other slots are
        // still processed.
        if (mainPlan != null) {
            activity.showMainPrice(mainPlan);
        }

        ProductData subPlan = PurchaseManager.getCachedProduct(2);
        if (subPlan != null) {
            activity.showSubPrice(subPlan);
        }

        ProductData oneTimePlan = PurchaseManager.getCachedProduct(0);
    }
}
