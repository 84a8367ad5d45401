/*
 * Runs the subscription paywall screen. onCreate fades the page in, routes every tappable view to
 * onClick and starts loadPlans, whose answer from PurchaseManager arrives in onProductsLoaded.
 * Tapping a plan only moves the selection. Buying and restoring pass this activity to
 * PurchaseManager as the listener, and the two onPurchaseResult overloads hand their outcome to
 * ProPurchaseTask or ProStateTask on the UI thread. Both the close button and back run close,
 * which starts HomeActivity before finishing.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import app.billing2.ProductData
import app.callbacks2.ProActivityAnimationListener
import app.callbacks2.ProActivityDeferredUpdate
import app.support.ProPurchaseTask
import app.support.ProStateTask
import app.tasks.StringDecoder
import app.ui.BaseBindingActivity
import app.ui.binding.ActivityProBinding
import app.viewmodel.BaseAppViewModel
import billing.PurchaseManager
import billing.PurchasesListener
import billing.SkuDetailsCallback
import billing.VideoShopViewModelBase
import com.android.billingclient.api.Purchase
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R

// The subscription paywall: shows the plans billing returns, buys the chosen one, restores, and goes Home on close.
class ProActivity : BaseBindingActivity<ActivityProBinding, BaseAppViewModel>(), View.OnClickListener,
    SkuDetailsCallback, PurchasesListener, VideoShopViewModelBase {

    // Which plan is chosen: 0 yearly, 1 weekly, 2 monthly (the cached product of that type).
    var selectedPlan = 1
    /**
     * Set to true when restore is tapped; nothing in this class sets it back to false.
     */
    var purchaseFlowActive = false
    /**
     * Read from the launching intent in onCreate and exposed by getMode; it is 0 when the extra is
     * missing.
     */
    private var mode = 0

    fun getMode(): Int = mode

    override fun getVB(): ActivityProBinding = ActivityProBinding.inflate(layoutInflater)

    override fun getVM(): Lazy<BaseAppViewModel> = viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mode = intent.getIntExtra(StringDecoder.decode("", ""), 0)
        // The page starts invisible and fades from alpha 0 to 1 over 300 ms, with
        // ProActivityAnimationListener attached to that animation.
        vb.mainLayout.visibility = View.INVISIBLE
        val fadeIn = AlphaAnimation(0f, 1f).apply { duration = 300 }
        fadeIn.setAnimationListener(ProActivityAnimationListener(this))
        vb.mainLayout.startAnimation(fadeIn)
        // All seven views share one listener, and onClick tells them apart by comparing the view
        // with each binding field.
        listOf(vb.closeButton, vb.firstPlan, vb.secondPlan, vb.thirdPlan, vb.buyButton, vb.restoreButton, vb.statusText)
            .forEach { it.setOnClickListener(this) }
        // The weekly plan (1) is highlighted before any prices arrive.
        selectPlan(selectedPlan)
        // Back is routed to close, so leaving by back also opens Home.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = close()
        })
        loadPlans()
    }

    /**
     * Hides the retry text and shows the loading dialog while the product ids are queried; the
     * answer comes back through onProductsLoaded.
     */
    private fun loadPlans() {
        vb.statusText.visibility = View.GONE
        showDialogLoading()
        PurchaseManager.querySkuDetails(StringDecoder.decode("", ""), PurchaseManager.productIds, this)
    }

    override fun onProductsLoaded(productType: String?, allProductsLoaded: Boolean) {
        // The billing callback can arrive off the main thread, and the activity may already be
        // closing by then.
        runOnUiThread {
            if (isFinishing || isDestroyed) return@runOnUiThread
            ProActivityDeferredUpdate(this).run()
            // For example, if only the weekly product is cached and allProductsLoaded is true, the
            // retry text stays hidden and Buy is enabled. If allProductsLoaded is false, the retry
            // text shows even though Buy stays enabled.
            val anyPlan = (0..2).any { PurchaseManager.getCachedProduct(it) != null }
            // Without plans from billing the page says so and offers a retry.
            vb.statusText.visibility = if (allProductsLoaded && anyPlan) View.GONE else View.VISIBLE
            vb.statusText.setText(R.string.pro_retry_paywall)
            vb.buyButton.isEnabled = anyPlan
            // Only the yearly price is filled here; the weekly and monthly prices go through
            // showMainPrice and showSubPrice.
            PurchaseManager.getCachedProduct(0)?.let { showPrice(vb.firstPriceText, R.string.pro_plan_yearly_paywall, it) }
        }
    }

    fun showMainPrice(product: ProductData) = showPrice(vb.secondPriceText, R.string.pro_plan_weekly_paywall, product)

    fun showSubPrice(product: ProductData) = showPrice(vb.thirdPriceText, R.string.pro_plan_monthly_paywall, product)

    private fun showPrice(view: android.widget.TextView, nameRes: Int, product: ProductData) {
        view.text = getString(R.string.pro_plan_price_paywall, getString(nameRes), product.formattedPrice)
    }

    /**
     * Exactly one plan view is marked selected for a plan of 0 to 2.
     */
    private fun selectPlan(plan: Int) {
        selectedPlan = plan
        vb.firstPlan.isSelected = plan == 0
        vb.secondPlan.isSelected = plan == 1
        vb.thirdPlan.isSelected = plan == 2
    }

    override fun onClick(v: View?) {
        when (v) {
            vb.closeButton -> close()
            vb.firstPlan -> selectPlan(0)
            vb.secondPlan -> selectPlan(1)
            vb.thirdPlan -> selectPlan(2)
            vb.statusText -> loadPlans()
            vb.buyButton -> buy()
            vb.restoreButton -> {
                // The restore result comes back through the list overload of onPurchaseResult.
                purchaseFlowActive = true
                PurchaseManager.queryPurchases(this)
            }
        }
    }

    private fun buy() {
        // The loading overlay shows before the product lookup, so a missing product still goes
        // through ProPurchaseTask, which is given false and 2, and then the plans are queried
        // again.
        vb.loadingOverlay.visibility = View.VISIBLE
        vb.loadingIndicator.playAnimation()
        vb.viewFlipper.startFlipping()
        val product = PurchaseManager.getCachedProduct(selectedPlan)
        if (product == null) {
            // Billing has no plan to sell: the page goes back to its idle state.
            ProPurchaseTask(false, 2, this).run()
            loadPlans()
            return
        }
        // The result of this purchase arrives at the single-purchase onPurchaseResult.
        PurchaseManager.launchBillingFlow(this, product, this)
    }

    override fun onPurchaseResult(success: Boolean?, responseCode: Int, purchase: Purchase?) {
        // A null success counts as failure.
        runOnUiThread(ProPurchaseTask(success == true, 2, this))
    }

    override fun onPurchaseResult(success: Boolean?, responseCode: Int, purchases: ArrayList<Purchase?>?) {
        runOnUiThread(ProStateTask(success == true, 3, this))
    }

    fun close() {
        // Home is started before this activity finishes, so every way of closing lands there.
        openHome()
        finish()
    }

    fun openHome() {
        startActivity(Intent(this, HomeActivity::class.java))
    }

    companion object {
        const val TAG = "ProActivity"
    }
}
