/*
 * Presents a paywall bottom sheet that shows a price, runs a delayed purchase behind a loading
 * overlay, queries existing purchases and opens policy pages. onCreate styles the sheet, places
 * the loading overlay inside the container, wires click listeners and shows a cached price before
 * asking PurchaseManager for fresh product details. Results come back through the three listener
 * callbacks. Each callback returns early when the sheet isn't showing and hands its UI work to the
 * UI thread as a PurchaseTask, PurchaseResultTask or RunnableTask. The showMessages flag is shared
 * with PurchaseTask, which reads it to decide whether a query result is toasted.
 */
package app.billing.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.android.billingclient.api.Purchase
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.analytics.FirebaseAnalytics

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.PolicyActivity

import app.billing2.ProductData
import app.core.App
import app.core.DeviceUtils
import app.data.AppPaths
import app.data.AppPrefs
import app.data.ImageSourceUtil
import app.tasks.FirebaseEventLogger
import app.ui.binding.LoadingBinding
import app.ui.binding.PurchaseSheetBinding
import billing.ProductsLoadedListener
import billing.PurchaseManager
import billing.PurchaseQueryListener
import billing.PurchaseUpdateListener
import config.PreferencesProvider
import data.bean.AnalyticsEvent
import base.HostActivity
import repository.RunnableTask
import systembars.NavigationBarContrast
import systembars.StatusBarContrast
import systembars.WindowInsetsSetup
import toast.ToastController

/**
 * The [BottomSheetDialog] that sells the Pro upgrade.
 *
 * This sheet shows the price, starts the purchase flow behind a loading
 * overlay, restores earlier purchases and opens the privacy policy and
 * terms of use pages.
 *
 * @property activity The hosting [HostActivity].
 * @property binding ViewBinding for the main sheet layout (`PurchaseSheetBinding`).
 * @property sheetBinding ViewBinding for the loading overlay (`LoadingBinding`).
 * @property planType Plan reported on purchase success (0: Yearly, 2: Monthly, other: Weekly).
 * @property tapCount Counter for the hidden Pro unlock tap gesture.
 */
class PurchaseBottomSheet(
    val activity: HostActivity,
    val binding: PurchaseSheetBinding,
    val sheetBinding: LoadingBinding,
    val dismissListener: DialogInterface.OnDismissListener
) : BottomSheetDialog(activity, R.style.PurchaseSheet_paywall),
    View.OnClickListener,
    DialogInterface.OnDismissListener,
    PurchaseQueryListener,
    ProductsLoadedListener,
    PurchaseUpdateListener {

    /**
     * Set to true only by a click on the view with id logo, and cleared in onDismiss and by
     * PurchaseTask kind 0; while it is true, PurchaseTask shows a toast with the query result.
     */
    var showMessages: Boolean = false
    /**
     * Fixed at 1. It is passed to buyProduct and read by PurchaseResultTask, so that task's plan
     * switch takes its else branch.
     */
    val planType = 1
    /**
     * Counts taps on the view with id policy_logo that fall within 3000 ms of lastTapTime. It goes
     * back to 0 when a tap falls outside that window or when the count reaches 5.
     */
    var tapCount = 0
    /**
     * Time in ms of the tap that opened the current window. Because it starts at 0, the first tap
     * always falls outside the window and starts a new count.
     */
    var lastTapTime: Long = 0

    /**
     * Registers business listeners and initializes the UI with cached price data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bar flags go on the window first; the window is fetched again below to set the dim
        // background.
        applySystemBarFlags()

        // Apply custom design tokens to the sheet container and catalog layout
        val bottomSheet = findViewById<View?>(R.id.design_bottom_sheet)
        // The sheet's own background is cleared so the rounded drawable on the container shows
        // through. STATE_EXPANDED together with skipCollapsed opens the sheet fully, and hiding it
        // skips the collapsed stop.
        if (bottomSheet != null) {
            bottomSheet.setBackgroundColor(Color.TRANSPARENT)
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.isHideable = true
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // The overlay is attached only when this container exists; without it the loading views
        // never join the sheet.
        val frameLayout = findViewById<FrameLayout?>(R.id.container)
        if (frameLayout != null) {
            frameLayout.setBackgroundResource(R.drawable.rounded_sheet_bg)
            // Alpha is 255 × 0.6 = 153 after truncation to Int, so the color is black at 153/255;
            // the same color fills the window background and the loading panel.
            val targetColor = Color.argb((255 * 0.6f).toInt(), 0, 0, 0)
            val window = getWindow()
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(targetColor))
            }

            val cornerPx = activity.getResources().getDimension(R.dimen.loading_layout_corner)
            val sBinding = sheetBinding
            val shimmerView = sBinding.loadingPanel
            val gd = GradientDrawable()
            gd.setShape(GradientDrawable.RECTANGLE)
            gd.setColor(targetColor)
            // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the two top corners are rounded.
            gd.setCornerRadii(
                floatArrayOf(
                    cornerPx, cornerPx,
                    cornerPx, cornerPx,
                    0f, 0f,
                    0f, 0f
                )
            )
            shimmerView.setBackground(gd)

            // Adds the loading overlay to the sheet container
            sBinding.loadingContent.setPadding(0, 0, 0, AppPrefs.getIntValue(AppPrefs.Keys.getKeyI()))
            val container = frameLayout
            val rootView = sBinding.root
            // The overlay root is added after the layout's existing children, so it is drawn above
            // them.
            container.addView(rootView)
        }

        // Setup listener surface
        val binding = binding
        val closeButton = binding.closeButton
        val termsTextView = binding.termsText
        val privacyTextView = binding.privacyText
        val termsOfUseTextView = binding.termsOfUseText

        // Every listener routes to onClick, which dispatches on the view id, not on which binding
        // field was clicked.
        closeButton.setOnClickListener(this)
        binding.buyButton.setOnClickListener(this)
        termsOfUseTextView.setOnClickListener(this)
        privacyTextView.setOnClickListener(this)
        termsTextView.setOnClickListener(this)

        // Hidden unlock tap target, only when the device check fails
        if (!DeviceUtils.endsWithDigit(getContext())) {
            binding.logoView.setOnClickListener(this)
        }

        // Apply "Underline" stylistic formatting to link text
        val notifyTextView = SpannableString(termsTextView.getText())
        notifyTextView.setSpan(UnderlineSpan(), 0, notifyTextView.length, 0)
        termsTextView.setText(notifyTextView)

        val ratingTextView = SpannableString(privacyTextView.getText())
        ratingTextView.setSpan(UnderlineSpan(), 0, ratingTextView.length, 0)
        privacyTextView.setText(ratingTextView)

        val policyTextView = SpannableString(termsOfUseTextView.getText())
        policyTextView.setSpan(UnderlineSpan(), 0, policyTextView.length, 0)
        termsOfUseTextView.setText(policyTextView)

        // Static fallback price text
        binding.priceText.setText(getContext().getString(R.string.wrong_photo_sub, "$5.99"))

        // Show the cached price of product 1 right away and touch the other cached products
        val cachedLifetime = PurchaseManager.getCachedProduct(1)
        if (cachedLifetime != null) {
            showPrice(cachedLifetime)
        }
        PurchaseManager.getCachedProduct(2)
        PurchaseManager.getCachedProduct(0)
        // Fresh details arrive later through onProductsLoaded; until then the cached price, or the
        // fallback text, stays shown.
        PurchaseManager.queryDefaultSkuDetails(this)
    }

    /**
     * Triggered when the user interacts with any button in the sheet.
     *
     * @param view The clicked view.
     */
    override fun onClick(view: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        val viewId = view?.getId()

        if (viewId == R.id.policy_logo) {
            // Hidden unlock: five more taps within 3 s of the first one grant Pro
            if (System.currentTimeMillis() - lastTapTime < 3000L) {
                tapCount++
                if (tapCount >= 5) {
                    tapCount = 0
                    lastTapTime = 0L
                    val context = getContext()

                    // The device check is repeated here; when it passes, reaching 5 taps only
                    // resets the counters.
                    if (!DeviceUtils.endsWithDigit(context)) {
                        FirebaseAnalytics.getInstance(App.appContext()).setUserProperty("isPro", true.toString())
                        // These are the same three writes that a successful purchase makes in
                        // PurchaseResultTask: the analytics property, the ImageSourceUtil flag and
                        // the stored preference.
                        ImageSourceUtil.isShown = true
                        AppPrefs.setValue(AppPrefs.Keys.getKeyR(), true)
                        dismiss()
                    }
                }
            } else {
                tapCount = 0
                lastTapTime = System.currentTimeMillis()
            }
        } else if (viewId == R.id.policy) {
            openPolicy(1)
        } else if (viewId == R.id.privacy_policy) {
            openPolicy(0)
        } else if (viewId == R.id.feedback_btn) {
            dismiss()
        } else if (viewId == R.id.restore_btn) {
            val context = getContext()
            // The device counts as connected only when the active network reports one of the five
            // listed transports; no active network or null capabilities means a toast instead of a
            // purchase.
            val systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE)
            val cm = systemService as ConnectivityManager
            val activeNetwork = cm.getActiveNetwork()

            var isConnected = false
            if (activeNetwork != null) {
                val caps = cm.getNetworkCapabilities(activeNetwork)
                if (caps != null &&
                    (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                            caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))
                ) {
                    isConnected = true
                }
            }

            if (!isConnected) {
                ToastController.showText(getContext().getString(R.string.check_your_internet))
            } else {
                // The click is logged at once, before the delayed purchase launch.
                FirebaseEventLogger.logEvent(AnalyticsEvent.ProBuy_Click, "RatioPro")

                // The purchase launch is deferred so the overlay can appear first; buyProduct
                // receives this sheet as its listener.
                val successCallback = Runnable { PurchaseManager.buyProduct(activity, planType, this) }
                val binding = binding
                val height = binding.root.getHeight()
                val sBinding = sheetBinding
                val rootView = sBinding.root
                val shimmerContainer = sBinding.loadingPanel
                val planSelectionArea = sBinding.loadingText

                // The loading panel is stretched to the main sheet's current height when the two
                // roots differ, so the overlay covers the whole sheet. For example, a 1200 px
                // sheet over a 900 px overlay root sets the panel to 1200 px.
                if (height != rootView.getHeight()) {
                    val layoutParams = shimmerContainer.getLayoutParams()
                    layoutParams.height = binding.root.getHeight()
                    shimmerContainer.setLayoutParams(layoutParams)
                }

                rootView.setVisibility(View.VISIBLE)
                sBinding.loadingAnimation.playAnimation()
                val cs = planSelectionArea.getText()
                // The span is built only when the text isn't already a SpannableString, and text
                // without a newline is left plain. For example, "Loading", a newline, then "Please
                // wait" has the break at index 7, so indices 7 to 19 are colored.
                if (cs !is SpannableString) {
                    // Color the text after the first line break
                    val baseText = SpannableString(cs)
                    val newlineIndex = baseText.indexOf("\n")
                    if (newlineIndex >= 0) {
                        val spannableColor = ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.new_theme_disable))
                        baseText.setSpan(spannableColor, newlineIndex, baseText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        planSelectionArea.setText(baseText)
                    }
                }

                sBinding.loadingFlipper.startFlipping()
                // The sheet's own animation pauses while the overlay runs; PurchaseResultTask
                // resumes it if the purchase fails. After 1700 ms, successCallback calls
                // buyProduct.
                binding.purchaseAnimation.pauseAnimation()
                rootView.postDelayed(successCallback, 1700L)
            }
        } else if (viewId == R.id.logo) {
            // Marks this query as user-started, so PurchaseTask shows a toast with its result.
            showMessages = true
            PurchaseManager.queryPurchases(this)
        }
    }

    /**
     * Handles the result of a purchase query.
     * The outcome is applied to the sheet on the UI thread.
     */
    override fun onPurchaseResult(success: Boolean?, responseCode: Int, purchases: ArrayList<Purchase?>?) {
        // A result for a sheet that is no longer showing is dropped, including the preConsume step
        // below, so PurchaseTask never toasts or dismisses for a closed sheet.
        if (!isShowing()) return
        // Kind 0 selects PurchaseTask's purchase-query branch, with success passed unchanged as
        // its data.
        App.runOnUiThread(PurchaseTask(success, 0, this))
        // Null entries are removed first; a null list stays null.
        PurchaseManager.preConsumePurchases(responseCode, purchases?.filterNotNull())
    }

    /**
     * Triggered when the product catalog has finished loading from the Store API.
     */
    override fun onProductsLoaded(productType: String?, allProductsLoaded: Boolean) {
        // Only a fully loaded "subs" catalog triggers the UI task, and only while the sheet is
        // visible; other product types and partial loads are ignored.
        if (allProductsLoaded && productType == "subs") {
            if (isShowing()) {
                App.runOnUiThread(RunnableTask(this, 3))
            }
        }
    }

    /**
     * Triggered when a purchase flow is completed (successfully or otherwise).
     */
    override fun onPurchaseUpdated(result: Boolean?, responseCode: Int, purchase: Purchase?) {
        // A null result is ignored. Otherwise the stored flag is overwritten with the result, true
        // or false, before the UI task runs.
        if (result != null && isShowing()) {
            val purchased = result
            AppPrefs.setValue(AppPrefs.Keys.getKeyR(), purchased)
            App.runOnUiThread(PurchaseResultTask(purchased, this))
        }
    }

    /**
     * Opens the privacy policy (webType 0) or the terms of use (any other webType).
     */
    fun openPolicy(webType: Int) {
        // webType picks both the URL and the title; any value other than 0 opens the terms of use.
        val intent = Intent(getContext(), PolicyActivity::class.java)
        intent.putExtra("webType", webType)
        intent.putExtra("color", -16777216)
        intent.putExtra("email", "support@company.example")

        if (webType == 0) {
            // The remote config value is used when present; a null or empty value falls back to
            // the AppPaths default.
            var policyUrl = PreferencesProvider.getCommonRemoteConfigString(App.appContext(), "privacy_policy_url", "")
            if (TextUtils.isEmpty(policyUrl)) {
                policyUrl = AppPaths.defaultPrivacyPolicyUrl()
            }
            intent.putExtra("title", getContext().getString(R.string.privacy_policy_title))
            intent.putExtra("url", policyUrl)
        } else {
            var tosUrl = PreferencesProvider.getCommonRemoteConfigString(App.appContext(), "terms_of_use_url", "")
            if (TextUtils.isEmpty(tosUrl)) {
                tosUrl = AppPaths.defaultTermsOfUseUrl()
            }
            intent.putExtra("title", getContext().getString(R.string.terms_of_use_title))
            intent.putExtra("url", tosUrl)
        }
        getContext().startActivity(intent)
    }

    /**
     * Stops the animations on dismiss and forwards the event.
     */
    override fun onDismiss(dialog: DialogInterface) {
        // The animations on both bindings are cancelled so they stop once the sheet is gone.
        // Clearing showMessages keeps a later query result from being toasted, and dismissListener
        // receives the event last.
        val sBinding = binding
        sBinding.purchaseAnimation.cancelAnimation()
        sBinding.purchaseAnimation.clearAnimation()
        val lBinding = sheetBinding
        lBinding.loadingAnimation.cancelAnimation()
        lBinding.loadingAnimation.clearAnimation()
        showMessages = false
        dismissListener.onDismiss(dialog)
    }

    /**
     * Shows the given product's price in the price text, with the price in bold and a larger size.
     */
    fun showPrice(details: ProductData) {
        val price = details.formattedPrice
        val fullString = getContext().getString(R.string.wrong_photo_sub, price)

        // An empty price skips styling, and the formatted string is shown as it is.
        if (price.length == 0) {
            binding.priceText.setText(fullString)
            return
        }

        val spannableStr = SpannableString(fullString)
        val boldSpan = StyleSpan(Typeface.BOLD)
        val targetTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.medium_text_size)
        // false means the size is in pixels, matching getDimensionPixelSize.
        val sizeSpan = AbsoluteSizeSpan(targetTextSize, false)

        // Only the first occurrence of the price is styled; if the formatted text lacks it, index
        // is -1 and no span is set. For example, a formatted string "Only $4.99 per week" gives
        // index 5 and end 10.
        val index = fullString.indexOf(price)
        val end = index + price.length
        if (index >= 0) {
            spannableStr.setSpan(boldSpan, index, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableStr.setSpan(sizeSpan, index, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        binding.priceText.setText(spannableStr)
    }

    /**
     * Lets the window draw behind transparent status and navigation bars.
     */
    private fun applySystemBarFlags() {
        val window = getWindow()
        if (window != null) {
            // Content is laid out under bars that are made transparent. On API 29 and up, the
            // system contrast scrims are also turned off so the bars stay clear.
            WindowInsetsSetup.setDecorFitsSystemWindows(window, false)
            window.setNavigationBarColor(Color.TRANSPARENT)
            window.setStatusBarColor(Color.TRANSPARENT)
            if (Build.VERSION.SDK_INT >= 29) {
                StatusBarContrast.disable(window)
                NavigationBarContrast.disable(window)
            }
        }
    }
}
