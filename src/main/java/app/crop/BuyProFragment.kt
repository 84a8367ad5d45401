/*
 * Shows a two-stage upgrade screen. The first stage is a promo panel with two plan options; the
 * second is a content panel with monthly and yearly cards, prices, legal links and a restore link.
 * onViewCreated runs an app-signature check, reads the pro flag from the arguments, restores a
 * pending buy request and picks which panel to show. updateBuyViews switches to the content panel,
 * and loadPrices fills its texts from PurchaseManager.productDetails. Plan choices live in the
 * selected state of views, which onClick reads back to open screens or launch restore and purchase
 * jobs. Billing results return through onEvent, the listener passed to querySkuDetails.
 */
package app.crop

import actions.EventAction
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.PolicyActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.ProActivity
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.createViewModelLazy
import app.callbacks2.SwitchValueProvider
import app.core.App
import app.data.AppPaths
import app.data.AppPrefs
import app.media.TypefaceCache
import app.tasks.CompareUtils
import app.tasks.FirebaseEventLogger
import androidx.lifecycle.viewModelScope
import app.tasks.StringDecoder
import app.tasks.ViewBinder
import app.ui.binding.FragmentBuyProBinding
import app.viewmodel.AiVideoViewModel
import app.viewmodel.BuyPurchaseJob
import app.viewmodel.RestorePurchaseCoroutine
import billing.EventListener
import billing.PurchaseManager
import config.PreferencesProvider
import kotlinx.coroutines.launch
import data.bean.AnalyticsEvent
import security.SignatureVerifier as IntegrityCheck
import navigation.FragmentNavigator
import security.SignatureVerifier as SignatureGuard
import toast.ToastController
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Arrays

/**
 * Implements EventListener for billing callbacks and View.OnClickListener for the layout. Every
 * setOnClickListener call in this class passes this same instance, and onClick dispatches on the
 * clicked view's id. The view model comes from createViewModel and the binding from createBinding,
 * both supplied to BaseFragment.
 */
class BuyProFragment : BaseFragment<FragmentBuyProBinding, AiVideoViewModel>(), EventListener, View.OnClickListener {
    /**
     * Whether the pro variant of the content panel applies. onViewCreated sets it from the
     * KEY_PRO_STATE argument, and onResume switches it on once AppPrefs.hasAccess() reports
     * access. The selectedIndicator click also reads it to choose which of two product ids to buy.
     */
    @JvmField
    var isProPurchased = false
    /**
     * Set when the buy button is pressed on plan two and saved by onSaveInstanceState.
     * onViewCreated reads it back so a recreated fragment opens straight on the non-pro content
     * panel, with the fade animation, instead of the promo panel. onViewCreated clears it right
     * after reading, so the request only survives one recreation unless the button is pressed
     * again.
     */
    @JvmField
    var buyRequested = false
    /**
     * Lazily built value used as the entrance animation of the promo and content panels. Both
     * readers cast it to Animation? and skip starting an animation when the cast yields null.
     */
    @JvmField
    val fadeAnimation = CompareUtils.createLazy(SwitchValueProvider(1, this))

    override fun getLogTag(): String = StringDecoder.decode("", "")

    override fun onStart() {
        super.onStart()
    }

    /**
     * Picks up access that was granted while the fragment was not resumed. The first time
     * AppPrefs.hasAccess() is true, it sets isProPurchased and redraws the content panel as the
     * pro variant, without animation because fromOnCreate is false. Once isProPurchased is true,
     * the whole block is skipped on later resumes.
     */
    override fun onResume() {
        super.onResume()
        if (!isProPurchased) {
            if (AppPrefs.hasAccess()) {
                isProPurchased = true
                // Redraws only when one of the two panels is currently visible. While both are
                // hidden, the flag still flips but the views keep their state.
                if (binding.contentView.visibility == View.VISIBLE || binding.promoView.visibility == View.VISIBLE) {
                    updateBuyViews(isPro = true, fromOnCreate = false)
                }
            }
        }
    }

    /**
     * Billing callback for the querySkuDetails request made in onViewCreated. It acts only on a
     * paid result whose event equals one decoded name, and only while the fragment is added and
     * not being removed or detached. This keeps work from being posted for a fragment that is
     * leaving its activity. The work goes through App.runOnUiThread rather than running in the
     * callback itself.
     */
    override fun onEvent(event: String?, paid: Boolean) {
        if (paid && event == StringDecoder.decode("", "") && isAdded && !isRemoving && !isDetached) {
            App.runOnUiThread(EventAction(1, this))
        }
    }

    /**
     * Stores buyRequested under a decoded key. onViewCreated reads the same key with a false
     * default, so a start without saved state behaves as if no buy was requested.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(StringDecoder.decode("", ""), buyRequested)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // IntegrityCheck and SignatureGuard are both import aliases of security.SignatureVerifier.
        // The comparison below and the verify call after it therefore go to the same class, both
        // using this host activity.
        val activity = requireHostActivity()
        // Compares part of the app signature with the expected value and aborts on a mismatch
        try {
            // Takes the characters from index 2442 up to, but not including, 2473: a 31-character
            // slice. A signature string shorter than 2473 characters makes substring throw, and
            // the catch below turns that into IntegrityCheck.fail().
            val signature = IntegrityCheck.readSignature(activity).substring(2442, 2473)
            val bytes = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // The strategy is picked by the clock. On even millisecond timestamps only a
            // random-length prefix of the slice is compared; on odd ones, Arrays.equals requires
            // the whole slice to match the expected bytes, length included.
            if (System.currentTimeMillis() % 2 == 0L) {
                // nextInt(bytes.size / 2) returns 0 to size/2 - 1. With the 31-byte slice that is
                // 0..14, and since index runs from 0 through limit inclusive, between 1 and 15
                // leading bytes are checked. A slice under 2 bytes would make nextInt(0) throw and
                // land in the catch.
                val limit = IntegrityCheck.random.nextInt(bytes.size / 2)
                var index = 0
                var result = 0
                // The loop ends in one of two ways. It sets result to 134217728, which is
                // 0x8000000, once index passes limit with every byte matched. It sets 16 at the
                // first mismatching byte.
                while (true) {
                    if (index > limit) {
                        result = 134217728
                        break
                    }
                    if (bytes[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                // 0x8000000 xor 0x8000000 is 0, so only the all-matched outcome passes. 16 xor
                // 0x8000000 is 0x8000010, which is non-zero and leads to IntegrityCheck.fail().
                if ((result xor 0x8000000) != 0) {
                    IntegrityCheck.fail()
                }
            } else if (!Arrays.equals(expected, bytes)) {
                IntegrityCheck.fail()
            }
        } catch (e: Exception) {
            // Any exception thrown while reading, slicing or comparing the signature counts as a
            // failed check, not as a pass.
            e.printStackTrace()
            IntegrityCheck.fail()
        }
        // Runs after the comparison block, whichever branch it took, through the second alias of
        // the same class.
        SignatureGuard.verify(activity)
        val state = arguments
        // A null arguments bundle or a missing key both yield false, so the fragment starts in the
        // non-pro state.
        isProPurchased = state?.getBoolean(KEY_PRO_STATE) ?: false

        // Saved state exists only when the fragment is being recreated. On a first creation,
        // buyRequested keeps its field value, which starts false.
        if (savedInstanceState != null) {
            buyRequested = savedInstanceState.getBoolean(StringDecoder.decode("", ""), false)
        }
        // The pending request is consumed here. It drives this one choice of panel and is then
        // cleared, so the next onSaveInstanceState stores false unless the buy button is pressed
        // again.
        val shouldAnimateFromOnCreate = buyRequested
        buyRequested = false
        binding.backButton.setOnClickListener(this)
        // The header height comes from a stored int preference. requestLayout makes the changed
        // layout params take effect on the next layout pass.
        val height = AppPrefs.getIntValue(AppPrefs.Keys.keyI)
        binding.headerView.layoutParams.height = height
        binding.headerView.requestLayout()

        // There are three cases. Not pro with no pending request shows the promo panel with plan
        // one preselected. Not pro with a pending request goes straight to the non-pro content
        // panel with animation. Pro goes to the pro content panel with animation.
        if (!isProPurchased) {
            if (shouldAnimateFromOnCreate) {
                updateBuyViews(isPro = false, fromOnCreate = true)
            } else {
                FirebaseEventLogger.logEvent(AnalyticsEvent.AIVideoBuyPV, StringDecoder.decode("", ""))
                binding.contentView.visibility = View.GONE
                binding.promoView.visibility = View.VISIBLE
                (fadeAnimation.value as Animation?)?.let {
                    binding.promoView.startAnimation(it)
                }
                // Plan one is the default. This also sets buyButton.isSelected to true, which
                // onClick reads to decide what the buy button does.
                updatePlanUi(isPlanOneSelected = true)
                // The promo panel's listeners are registered only in this branch. The content
                // panel's listeners are registered by updateBuyViews.
                binding.planOneOption.setOnClickListener(this)
                binding.planTwoOption.setOnClickListener(this)
                binding.buyButton.setOnClickListener(this)
                // Reads PurchaseManager.productDetails as it stands at this moment. Any product
                // key without details gets the decoded fallback text in its label.
                updatePriceLabels()
            }
        } else {
            updateBuyViews(isPro = true, fromOnCreate = true)
        }
        // Requests details for PurchaseManager.productIds with this fragment as the EventListener,
        // so results come back through onEvent. The request runs on every onViewCreated, whichever
        // panel was chosen.
        PurchaseManager.querySkuDetails(StringDecoder.decode("", ""), PurchaseManager.productIds, this)
    }

    /**
     * Inflates the layout and resolves each required child view in a fixed order. id is reassigned
     * before every lookup, so when a lookup returns null, control falls out of the nested ifs to
     * the throw with id still holding the first missing view's id. The buy_pro_* ids and the two
     * frame ids are only checked for presence; they are not passed to the binding.
     */
    override fun createBinding(): FragmentBuyProBinding {
        // Inflating with a null root and attachToRoot false returns the layout's root view
        // unattached to any parent.
        val view = layoutInflater.inflate(R.layout.fragment_buy_pro, null, false)
        var id = R.id.backButton
        val backButton = ViewBinder.findChildViewById(id, view) as AppCompatImageView?
        if (backButton != null) {
            id = R.id.buy_pro_image_a
            if ((ViewBinder.findChildViewById(id, view) as AppCompatImageView?) != null) {
                id = R.id.buy_pro_image_b
                if ((ViewBinder.findChildViewById(id, view) as AppCompatImageView?) != null) {
                    id = R.id.iconImage
                    val iconImage = ViewBinder.findChildViewById(id, view) as AppCompatImageView?
                    if (iconImage != null) {
                        id = R.id.trialPanel
                        val trialPanel = ViewBinder.findChildViewById(id, view) as AppCompatImageView?
                        if (trialPanel != null) {
                            id = R.id.buy_pro_row_a
                            if ((ViewBinder.findChildViewById(id, view) as LinearLayoutCompat?) != null) {
                                id = R.id.buy_pro_row_b
                                if ((ViewBinder.findChildViewById(id, view) as LinearLayoutCompat?) != null) {
                                    id = R.id.buy_pro_row_c
                                    if ((ViewBinder.findChildViewById(id, view) as LinearLayoutCompat?) != null) {
                                        id = R.id.yearlyCard
                                        val yearlyCard = ViewBinder.findChildViewById(id, view) as ConstraintLayout?
                                        if (yearlyCard != null) {
                                            id = R.id.yearlyBadge
                                            val yearlyBadge = ViewBinder.findChildViewById(id, view) as ConstraintLayout?
                                            if (yearlyBadge != null) {
                                                id = R.id.weeklyCard
                                                // weeklyCard is looked up without a cast, so any
                                                // View type is accepted here. headerView below is
                                                // handled the same way.
                                                val weeklyCard = ViewBinder.findChildViewById(id, view)
                                                if (weeklyCard != null) {
                                                    id = R.id.monthlyCard
                                                    val monthlyCard = ViewBinder.findChildViewById(id, view) as ConstraintLayout?
                                                    if (monthlyCard != null) {
                                                        id = R.id.promoView
                                                        val promoView = ViewBinder.findChildViewById(id, view) as ConstraintLayout?
                                                        if (promoView != null) {
                                                            id = R.id.planOneOption
                                                            val planOneOption = ViewBinder.findChildViewById(id, view) as ConstraintLayout?
                                                            if (planOneOption != null) {
                                                                id = R.id.buy_pro_plan_frame
                                                                if ((ViewBinder.findChildViewById(id, view) as ConstraintLayout?) != null) {
                                                                    id = R.id.planTwoOption
                                                                    val planTwoOption = ViewBinder.findChildViewById(id, view) as ConstraintLayout?
                                                                    if (planTwoOption != null) {
                                                                        id = R.id.trialBadge
                                                                        val trialBadge = ViewBinder.findChildViewById(id, view) as LinearLayout?
                                                                        if (trialBadge != null) {
                                                                            id = R.id.buy_pro_credit_frame
                                                                            if ((ViewBinder.findChildViewById(id, view) as ConstraintLayout?) != null) {
                                                                                id = R.id.bonusPanel
                                                                                val bonusPanel = ViewBinder.findChildViewById(id, view) as ConstraintLayout?
                                                                                if (bonusPanel != null) {
                                                                                    id = R.id.contentView
                                                                                    val contentView = ViewBinder.findChildViewById(id, view) as ConstraintLayout?
                                                                                    if (contentView != null) {
                                                                                        id = R.id.headerView
                                                                                        val headerView = ViewBinder.findChildViewById(id, view)
                                                                                        if (headerView != null) {
                                                                                            id = R.id.selectedIndicator
                                                                                            val selectedIndicator = ViewBinder.findChildViewById(id, view) as TextView?
                                                                                            if (selectedIndicator != null) {
                                                                                                id = R.id.buy_pro_text_a
                                                                                                if ((ViewBinder.findChildViewById(id, view) as TextView?) != null) {
                                                                                                    id = R.id.subPriceText
                                                                                                    val subPriceText = ViewBinder.findChildViewById(id, view) as TextView?
                                                                                                    if (subPriceText != null) {
                                                                                                        id = R.id.discountText
                                                                                                        val discountText = ViewBinder.findChildViewById(id, view) as TextView?
                                                                                                        if (discountText != null) {
                                                                                                            id = R.id.featureSection
                                                                                                            val featureSection = ViewBinder.findChildViewById(id, view) as TextView?
                                                                                                            if (featureSection != null) {
                                                                                                                id = R.id.bonusDetails
                                                                                                                val bonusDetails = ViewBinder.findChildViewById(id, view) as TextView?
                                                                                                                if (bonusDetails != null) {
                                                                                                                    id = R.id.titleText
                                                                                                                    val titleText = ViewBinder.findChildViewById(id, view) as TextView?
                                                                                                                    if (titleText != null) {
                                                                                                                        id = R.id.buy_pro_text_b
                                                                                                                        if ((ViewBinder.findChildViewById(id, view) as TextView?) != null) {
                                                                                                                            id = R.id.mainPriceText
                                                                                                                            val mainPriceText = ViewBinder.findChildViewById(id, view) as TextView?
                                                                                                                            if (mainPriceText != null) {
                                                                                                                                id = R.id.buy_pro_text_c
                                                                                                                                if ((ViewBinder.findChildViewById(id, view) as TextView?) != null) {
                                                                                                                                    id = R.id.policyLink
                                                                                                                                    val policyLink = ViewBinder.findChildViewById(id, view) as TextView?
                                                                                                                                    if (policyLink != null) {
                                                                                                                                        id = R.id.buyButton
                                                                                                                                        val buyButton = ViewBinder.findChildViewById(id, view) as TextView?
                                                                                                                                        if (buyButton != null) {
                                                                                                                                            id = R.id.planOneTitle
                                                                                                                                            val planOneTitle = ViewBinder.findChildViewById(id, view) as TextView?
                                                                                                                                            if (planOneTitle != null) {
                                                                                                                                                id = R.id.planTwoTitle
                                                                                                                                                val planTwoTitle = ViewBinder.findChildViewById(id, view) as TextView?
                                                                                                                                                if (planTwoTitle != null) {
                                                                                                                                                    id = R.id.mainPriceLabel
                                                                                                                                                    val mainPriceLabel = ViewBinder.findChildViewById(id, view) as TextView?
                                                                                                                                                    if (mainPriceLabel != null) {
                                                                                                                                                        id = R.id.subPriceLabel
                                                                                                                                                        val subPriceLabel = ViewBinder.findChildViewById(id, view) as TextView?
                                                                                                                                                        if (subPriceLabel != null) {
                                                                                                                                                            id = R.id.buy_pro_text_d
                                                                                                                                                            if ((ViewBinder.findChildViewById(id, view) as TextView?) != null) {
                                                                                                                                                                id = R.id.trialText
                                                                                                                                                                val trialText = ViewBinder.findChildViewById(id, view) as TextView?
                                                                                                                                                                if (trialText != null) {
                                                                                                                                                                    id = R.id.statusText
                                                                                                                                                                    val statusText = ViewBinder.findChildViewById(id, view) as TextView?
                                                                                                                                                                    if (statusText != null) {
                                                                                                                                                                        id = R.id.buy_pro_text_e
                                                                                                                                                                        if ((ViewBinder.findChildViewById(id, view) as TextView?) != null) {
                                                                                                                                                                            id = R.id.restoreLink
                                                                                                                                                                            val restoreLink = ViewBinder.findChildViewById(id, view) as TextView?
                                                                                                                                                                            if (restoreLink != null) {
                                                                                                                                                                                id = R.id.termsLink
                                                                                                                                                                                val termsLink = ViewBinder.findChildViewById(id, view) as TextView?
                                                                                                                                                                                if (termsLink != null) {
                                                                                                                                                                                    id = R.id.headlineText
                                                                                                                                                                                    val headlineText = ViewBinder.findChildViewById(id, view) as TextView?
                                                                                                                                                                                    if (headlineText != null) {
                                                                                                                                                                                        id = R.id.subtitleText
                                                                                                                                                                                        val subtitleText = ViewBinder.findChildViewById(id, view) as TextView?
                                                                                                                                                                                        if (subtitleText != null) {
                                                                                                                                                                                            // The root must be a ConstraintLayout, or this cast
                                                                                                                                                                                            // throws ClassCastException. Likewise, each nullable
                                                                                                                                                                                            // cast above throws on a view of the wrong type
                                                                                                                                                                                            // rather than returning null, so only absent views
                                                                                                                                                                                            // reach the NullPointerException.
                                                                                                                                                                                            return FragmentBuyProBinding(
                                                                                                                                                                                                view as ConstraintLayout,
                                                                                                                                                                                                backButton,
                                                                                                                                                                                                iconImage,
                                                                                                                                                                                                trialPanel,
                                                                                                                                                                                                yearlyCard,
                                                                                                                                                                                                yearlyBadge,
                                                                                                                                                                                                weeklyCard,
                                                                                                                                                                                                monthlyCard,
                                                                                                                                                                                                promoView,
                                                                                                                                                                                                planOneOption,
                                                                                                                                                                                                planTwoOption,
                                                                                                                                                                                                trialBadge,
                                                                                                                                                                                                bonusPanel,
                                                                                                                                                                                                contentView,
                                                                                                                                                                                                headerView,
                                                                                                                                                                                                selectedIndicator,
                                                                                                                                                                                                subPriceText,
                                                                                                                                                                                                discountText,
                                                                                                                                                                                                featureSection,
                                                                                                                                                                                                bonusDetails,
                                                                                                                                                                                                titleText,
                                                                                                                                                                                                mainPriceText,
                                                                                                                                                                                                policyLink,
                                                                                                                                                                                                buyButton,
                                                                                                                                                                                                planOneTitle,
                                                                                                                                                                                                planTwoTitle,
                                                                                                                                                                                                mainPriceLabel,
                                                                                                                                                                                                subPriceLabel,
                                                                                                                                                                                                trialText,
                                                                                                                                                                                                statusText,
                                                                                                                                                                                                restoreLink,
                                                                                                                                                                                                termsLink,
                                                                                                                                                                                                headlineText,
                                                                                                                                                                                                subtitleText
                                                                                                                                                                                            )
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if R.id.discountText is absent, id already holds that value when the chain
        // gives up. The message then carries its full resource name as returned by
        // getResourceName.
        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id)}")
    }

    /**
     * Scopes the view model to the host activity's ViewModelStore, default factory and creation
     * extras. This fragment therefore shares one AiVideoViewModel instance with anything else
     * using that activity's store. Coroutines launched in its viewModelScope, such as restore and
     * purchase, are cancelled only when that store is cleared, not when this fragment goes away.
     */
    override fun createViewModel(): Lazy<AiVideoViewModel> {
        // requireActivity is called inside the lambdas, so the activity is touched only when the
        // lazy value is first read, not when createViewModel runs.
        val storeProducer = { requireActivity().viewModelStore }
        val extrasProducer = { requireActivity().defaultViewModelCreationExtras }
        val factoryProducer = { requireActivity().defaultViewModelProviderFactory }
        return createViewModelLazy(AiVideoViewModel::class, storeProducer, extrasProducer, factoryProducer)
    }

    /**
     * Switches from the promo panel to the content panel and configures it for the pro or non-pro
     * variant. fromOnCreate decides whether the fade animation plays: onViewCreated passes true,
     * while onResume and the buy button pass false. Each call also resets the selection to the
     * yearly card, registers the content panel's listeners and reloads the price texts, so it can
     * safely run more than once.
     */
    fun updateBuyViews(isPro: Boolean, fromOnCreate: Boolean) {
        // In the visibility calls of this method, 8 is View.GONE and 0 is View.VISIBLE.
        binding.promoView.visibility = 8
        binding.contentView.visibility = View.VISIBLE
        val animation = if (fromOnCreate) fadeAnimation.value as Animation? else null
        if (animation != null) {
            binding.contentView.startAnimation(animation)
        }
        if (isPro) {
            FirebaseEventLogger.logEvent(AnalyticsEvent.AIVideoBuyPV, StringDecoder.decode("", ""))
            val prizeText = SpannableString(getString(R.string.prize_ratio_text_pro_dialog))
            val prizeTextDiscountRatio = ForegroundColorSpan(ContextCompat.getColor(requireHostActivity(), R.color.main_select_color))
            // Colors the three characters starting at the first occurrence of a decoded marker.
            // For a match at index 10, the span covers 10 to 13, end exclusive. When the marker is
            // absent, indexOf returns -1 and no span is set, so the text shows uncolored.
            val start = prizeText.indexOf(StringDecoder.decode("", ""))
            val end = start + 3
            if (start >= 0) {
                // Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
                prizeText.setSpan(prizeTextDiscountRatio, start, end, 17)
            }
            binding.trialText.text = prizeText
            // The pro variant shows the trial panel, trial badge and bonus details and hides the
            // feature section and bonus panel. The non-pro branch shows and hides exactly the
            // opposite set.
            binding.featureSection.visibility = 8
            binding.trialPanel.visibility = 0
            binding.trialBadge.visibility = 0
            binding.bonusPanel.visibility = 8
            binding.bonusDetails.visibility = 0
        } else {
            FirebaseEventLogger.logEvent(AnalyticsEvent.AIVideoBuyPV, StringDecoder.decode("", ""))
            binding.featureSection.visibility = 0
            binding.trialPanel.visibility = 8
            binding.trialBadge.visibility = 8
            binding.bonusPanel.visibility = 0
            binding.bonusDetails.visibility = 8
            // Only the non-pro variant registers a click listener on bonusPanel. In the pro
            // variant the panel is GONE, so it cannot be tapped.
            binding.bonusPanel.setOnClickListener(this)
        }
        // The yearly card is the default selection every time the content panel is shown, which
        // also clears selectedIndicator.isSelected.
        setSelectedPlan(isMonthlySelected = false)
        binding.monthlyCard.setOnClickListener(this)
        binding.yearlyCard.setOnClickListener(this)
        binding.selectedIndicator.setOnClickListener(this)
        binding.termsLink.setOnClickListener(this)
        binding.policyLink.setOnClickListener(this)
        binding.restoreLink.setOnClickListener(this)
        // Fills the content panel's price texts using the product keys that belong to this
        // variant.
        loadPrices(isPro)
    }

    /**
     * Opens PolicyActivity on the privacy page when type is 0 and on the terms page for any other
     * value; onClick passes 1 for terms. The URL comes from the remote config string
     * privacy_policy_url or terms_of_use_url. When that string is null or empty, the AppPaths
     * default is used instead. The page title is taken from a string resource.
     */
    fun openLegalPage(type: Int) {
        val intent = Intent(requireContext(), PolicyActivity::class.java)
        intent.putExtra(StringDecoder.decode("", ""), type)
        intent.putExtra(StringDecoder.decode("", ""), -16777216)
        intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        // The extras above are the same for both pages. Only the title string and URL added in
        // each branch differ.
        if (type == 0) {
            var url = PreferencesProvider.getCommonRemoteConfigString(App.getContext(), "privacy_policy_url", "")
            if (TextUtils.isEmpty(url)) {
                url = AppPaths.privacyPolicyUrl()
            }
            intent.putExtra(StringDecoder.decode("", ""), requireHostActivity().getString(R.string.text_fast_privacy_text))
            intent.putExtra(StringDecoder.decode("", ""), url)
        } else {
            var url = PreferencesProvider.getCommonRemoteConfigString(App.getContext(), "terms_of_use_url", "")
            if (TextUtils.isEmpty(url)) {
                url = AppPaths.termsOfUseUrl()
            }
            intent.putExtra(StringDecoder.decode("", ""), requireHostActivity().getString(R.string.text_fast_term_text))
            intent.putExtra(StringDecoder.decode("", ""), url)
        }
        startActivity(intent)
    }

    /**
     * Routes one text to one of three price views. isMain takes precedence over isDiscount, and
     * with both false the text goes to subPriceText. Discount text is struck through over its full
     * length. An empty discount text clears the view without adding a span.
     */
    fun setPriceText(text: String, isMain: Boolean, isDiscount: Boolean) {
        if (isMain) {
            binding.mainPriceText.text = text
        } else if (isDiscount) {
            if (text.isEmpty()) {
                binding.discountText.text = ""
            } else {
                val spannableString = SpannableString(text)
                // The span runs from 0 to text.length with SPAN_INCLUSIVE_EXCLUSIVE (17), so every
                // character of the discount price is struck through.
                spannableString.setSpan(StrikethroughSpan(), 0, text.length, 17)
                binding.discountText.text = spannableString
            }
        } else {
            binding.subPriceText.text = text
        }
    }

    /**
     * Fills the main price, sub price and struck-through discount texts from
     * PurchaseManager.productDetails. The pro and non-pro branches look up different decoded
     * product keys. When the main product is missing, they format a fallback amount of 1.99 or
     * 2.99. A missing product never stops the method; it just gets a decoded fallback text.
     */
    fun loadPrices(isPro: Boolean) {
        if (isPro) {
            val mainProduct = PurchaseManager.productDetails[StringDecoder.decode("", "")]
            setPriceText(
                if (mainProduct != null) mainProduct.formattedPrice else StringDecoder.decode("", ""), true, false
            )
            val subProduct = PurchaseManager.productDetails[StringDecoder.decode("", "")]
            setPriceText(
                if (subProduct != null) subProduct.formattedPrice else StringDecoder.decode("", ""), false, false
            )
            val discountedPriceText = if (mainProduct != null) {
                val price = (mainProduct.priceAmountMicros / 1E06F).toDouble()
                formatPrice(mainProduct.formattedPrice, price)
            } else {
                // The fallback 1.99 becomes 9.95 after formatPrice multiplies by 5 and rounds.
                formatPrice(StringDecoder.decode("", ""), 1.99)
            }
            setPriceText(discountedPriceText, false, true)
            // The early return keeps the non-pro lookups below from overwriting the three texts
            // just set for the pro variant.
            return
        }
        val mainProduct = PurchaseManager.productDetails[StringDecoder.decode("", "")]
        setPriceText(
            if (mainProduct != null) mainProduct.formattedPrice else StringDecoder.decode("", ""), true, false
        )
        val subProduct = PurchaseManager.productDetails[StringDecoder.decode("", "")]
        setPriceText(
            if (subProduct != null) subProduct.formattedPrice else StringDecoder.decode("", ""), false, false
        )
        val discountedPriceText = if (mainProduct != null) {
            // Same conversion as the pro branch: micros divided by a Float, then widened to Double
            // before formatPrice.
            val price = (mainProduct.priceAmountMicros / 1E06F).toDouble()
            formatPrice(mainProduct.formattedPrice, price)
        } else {
            // The fallback 2.99 is about 2.9900000000000002 as a double, times 5 is about
            // 14.95000000000000107, which rounds to 14.95.
            formatPrice(StringDecoder.decode("", ""), 2.99)
        }
        setPriceText(discountedPriceText, false, true)
    }

    /**
     * Marks either the monthly card, or the yearly card together with the yearly badge and
     * weeklyCard, as selected, and recolors the title, main price and sub price texts to match.
     * selectedIndicator.isSelected is set true only for monthly. No field stores the chosen card:
     * onClick reads this flag back to pick the product id.
     */
    fun setSelectedPlan(isMonthlySelected: Boolean) {
        if (isMonthlySelected) {
            binding.monthlyCard.isSelected = true
            binding.yearlyCard.isSelected = false
            binding.yearlyBadge.isSelected = false
            binding.weeklyCard.isSelected = false
            // getColor(int) on a Context resolves the color against the activity's current theme.
            binding.titleText.setTextColor(requireHostActivity().getColor(R.color.pro_text_color))
            binding.mainPriceText.setTextColor(requireHostActivity().getColor(R.color.main_select_color))
            binding.subPriceText.setTextColor(requireHostActivity().getColor(R.color.text_color_btn))
            binding.selectedIndicator.isSelected = true
            return
        }
        binding.monthlyCard.isSelected = false
        binding.yearlyCard.isSelected = true
        binding.yearlyBadge.isSelected = true
        // weeklyCard follows the yearly choice, not the monthly one.
        binding.weeklyCard.isSelected = true
        binding.titleText.setTextColor(requireHostActivity().getColor(R.color.text_color_black))
        binding.mainPriceText.setTextColor(requireHostActivity().getColor(R.color.text_color_btn))
        binding.subPriceText.setTextColor(requireHostActivity().getColor(R.color.main_select_color))
        binding.selectedIndicator.isSelected = false
    }

    /**
     * Dispatches on the clicked view's id. A null view or an id not listed here does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backButton -> {
                // Back navigation is delegated to FragmentNavigator with the host activity.
                FragmentNavigator.navigateBack(requireHostActivity())
            }
            R.id.planOneOption -> {
                // Only restyles the promo panel; nothing is bought until the buy button is
                // pressed.
                updatePlanUi(isPlanOneSelected = true)
            }
            R.id.planTwoOption -> {
                updatePlanUi(isPlanOneSelected = false)
            }
            R.id.buyButton -> {
                // buyButton.isSelected is true after plan one is picked in updatePlanUi; that path
                // logs an event and opens ProActivity with extra 15. With plan two selected, the
                // click records buyRequested and switches to the non-pro content panel without
                // animation.
                if (binding.buyButton.isSelected) {
                    FirebaseEventLogger.logEvent(AnalyticsEvent.AIVideoBuyPV, StringDecoder.decode("", ""))
                    val intent = Intent(requireActivity(), ProActivity::class.java)
                    intent.putExtra(StringDecoder.decode("", ""), 15)
                    startActivity(intent)
                    return
                }
                FirebaseEventLogger.logEvent(AnalyticsEvent.AIVideoBuyPV, StringDecoder.decode("", ""))
                // Set before switching panels, so a state save while the content panel is showing
                // brings a recreated fragment back to it.
                buyRequested = true
                updateBuyViews(isPro = false, fromOnCreate = false)
            }
            R.id.monthlyCard -> {
                setSelectedPlan(isMonthlySelected = true)
            }
            R.id.yearlyCard -> {
                setSelectedPlan(isMonthlySelected = false)
            }
            // Reachable only after a non-pro updateBuyViews call has registered this listener. It
            // opens ProActivity with extra 16.
            R.id.bonusPanel -> {
                FirebaseEventLogger.logEvent(AnalyticsEvent.AIVideoBuyPV, StringDecoder.decode("", ""))
                val intent = Intent(requireActivity(), ProActivity::class.java)
                intent.putExtra(StringDecoder.decode("", ""), 16)
                startActivity(intent)
            }
            R.id.termsLink -> {
                // 1 selects the terms page; any value other than 0 would do the same in
                // openLegalPage.
                openLegalPage(1)
            }
            R.id.policyLink -> {
                openLegalPage(0)
            }
            R.id.restoreLink -> {
                // Restore runs only when the active network reports Wi-Fi, cellular, Ethernet, VPN
                // or Wi-Fi Aware transport. In every other case, including no active network or
                // null capabilities, the no-network toast is shown instead. The check looks at
                // transport type only; it does not test whether the network reaches the internet.
                val viewModel = viewModel
                val activity = requireHostActivity()
                val context = App.getContext()
                // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
                val manager = context.getSystemService("connectivity") as ConnectivityManager
                val activeNetwork = manager.activeNetwork
                if (activeNetwork != null) {
                    val networkCapabilities = manager.getNetworkCapabilities(activeNetwork)
                    if (networkCapabilities != null &&
                        (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))
                    ) {
                        // The restore job gets the activity through a WeakReference, so the
                        // running job does not itself keep a destroyed activity reachable. It runs
                        // in the activity-scoped view model's scope, so leaving this fragment does
                        // not cancel it.
                        val reference = WeakReference<Activity>(activity)
                        viewModel.viewModelScope.launch {
                            RestorePurchaseCoroutine(viewModel, reference)()
                        }
                        // Returning here skips the no-network toast below.
                        return
                    }
                }
                ToastController.show(R.string.no_network_toast)
            }
            R.id.selectedIndicator -> {
                // The product id depends on two flags, giving four decoded ids. The first is
                // selectedIndicator.isSelected, which is true when the monthly card was chosen in
                // setSelectedPlan. The second is isProPurchased.
                val productId = if (binding.selectedIndicator.isSelected) {
                    if (isProPurchased) StringDecoder.decode("", "") else StringDecoder.decode("", "")
                } else {
                    if (isProPurchased) StringDecoder.decode("", "") else StringDecoder.decode("", "")
                }
                val viewModel = viewModel
                val activity = requireHostActivity()
                // The click time is captured before the network check and handed to BuyPurchaseJob
                // along with the product id.
                val currentTimeMillis = System.currentTimeMillis()
                val context = App.getContext()
                val manager = context.getSystemService("connectivity") as ConnectivityManager
                val activeNetwork = manager.activeNetwork
                if (activeNetwork != null) {
                    val networkCapabilities = manager.getNetworkCapabilities(activeNetwork)
                    // Same transport check as the restore branch; without a matching transport, no
                    // event is recorded and no purchase starts.
                    if (networkCapabilities != null &&
                        (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE))
                    ) {
                        // Records the VideoBuy_Click event for this product id just before the
                        // purchase job is launched.
                        AiVideoViewModel.applyProductTitle(AnalyticsEvent.VideoBuy_Click, productId)
                        val reference = WeakReference<Activity>(activity)
                        // Launched in the activity-scoped viewModelScope with a WeakReference to
                        // the activity, for the same reasons as the restore branch.
                        viewModel.viewModelScope.launch {
                            BuyPurchaseJob(productId, viewModel, currentTimeMillis, reference).run()
                        }
                        return
                    }
                }
                ToastController.show(R.string.no_network_toast)
            }
        }
    }

    /**
     * Fills both plan labels in the promo panel using the same monthly_price_label string
     * resource. Each gets the main or sub product's formatted price, or a decoded fallback when
     * PurchaseManager has no details for that key yet. Only the promo path in onViewCreated calls
     * it.
     */
    fun updatePriceLabels() {
        val mainProduct = PurchaseManager.productDetails[StringDecoder.decode("", "")]
        val weeklyPrice = if (mainProduct != null) mainProduct.formattedPrice else StringDecoder.decode("", "")
        binding.mainPriceLabel.text = requireContext().getString(R.string.monthly_price_label, weeklyPrice)
        val subProduct = PurchaseManager.productDetails[StringDecoder.decode("", "")]
        val yearlyPrice = if (subProduct != null) subProduct.formattedPrice else StringDecoder.decode("", "")
        binding.subPriceLabel.text = requireContext().getString(R.string.monthly_price_label, yearlyPrice)
    }

    /**
     * Styles the promo panel for plan one or plan two. The chosen option is selected, its title
     * and price label turn bold, and the other option drops to medium or regular weight. Headline,
     * subtitle, icon and buy button text also change. buyButton.isSelected records the choice for
     * onClick: true for plan one, false for plan two.
     */
    fun updatePlanUi(isPlanOneSelected: Boolean) {
        if (isPlanOneSelected) {
            val spannableString = SpannableString(getString(R.string.try_free_with_trial_text_dialog))
            val span = ForegroundColorSpan(ContextCompat.getColor(requireHostActivity(), R.color.main_select_color))
            // Same three-character highlight as in updateBuyViews. A match at index 5 colors 5 to
            // 8, and a missing marker (index -1) leaves the text plain.
            val index = spannableString.indexOf(StringDecoder.decode("", ""))
            val endIndex = index + 3
            if (index >= 0) {
                spannableString.setSpan(span, index, endIndex, 17)
            }
            binding.statusText.text = spannableString
            binding.planOneOption.isSelected = true
            binding.planTwoOption.isSelected = false
            binding.planOneTitle.setTextColor(requireHostActivity().getColor(R.color.text_color_black))
            // In setTypeface, style 1 is Typeface.BOLD and 0 is Typeface.NORMAL. When the cache
            // returns null, the let block is skipped and the view keeps its current typeface and
            // style.
            TypefaceCache.getTypeface(requireHostActivity(), R.font.urbanist_bold)?.let {
                binding.planOneTitle.setTypeface(it, 1)
            }
            binding.mainPriceLabel.setTextColor(requireHostActivity().getColor(R.color.text_color_black))
            TypefaceCache.getTypeface(requireHostActivity(), R.font.urbanist_bold)?.let {
                binding.mainPriceLabel.setTypeface(it, 1)
            }
            binding.planTwoTitle.setTextColor(requireHostActivity().getColor(R.color.pro_text_color))
            TypefaceCache.getTypeface(requireHostActivity(), R.font.urbanist_medium)?.let {
                binding.planTwoTitle.setTypeface(it, 0)
            }
            binding.subPriceLabel.setTextColor(requireHostActivity().getColor(R.color.pro_text_color))
            TypefaceCache.getTypeface(requireHostActivity(), R.font.urbanist_regular)?.let {
                binding.subPriceLabel.setTypeface(it, 0)
            }
            binding.headlineText.text = getString(R.string.try_free_with_three_day_trial)
            binding.subtitleText.text = getString(R.string.try_free_with_trial_content_desc_dialog)
            binding.iconImage.setImageResource(R.drawable.imgedit_pro_pro2)
            binding.buyButton.isSelected = true
            binding.buyButton.text = getString(R.string.try_for_free_text)
        } else {
            // Plan two shows its status text as a plain string with no highlighted span.
            binding.statusText.text = getString(R.string.just_only_a_weekly_price_text_dialog)
            binding.planOneOption.isSelected = false
            binding.planTwoOption.isSelected = true
            binding.planOneTitle.setTextColor(requireHostActivity().getColor(R.color.pro_text_color))
            TypefaceCache.getTypeface(requireHostActivity(), R.font.urbanist_medium)?.let {
                binding.planOneTitle.setTypeface(it, 0)
            }
            binding.mainPriceLabel.setTextColor(requireHostActivity().getColor(R.color.pro_text_color))
            TypefaceCache.getTypeface(requireHostActivity(), R.font.urbanist_regular)?.let {
                binding.mainPriceLabel.setTypeface(it, 0)
            }
            binding.planTwoTitle.setTextColor(requireHostActivity().getColor(R.color.pro_gray_text_color))
            TypefaceCache.getTypeface(requireHostActivity(), R.font.urbanist_bold)?.let {
                binding.planTwoTitle.setTypeface(it, 1)
            }
            binding.subPriceLabel.setTextColor(requireHostActivity().getColor(R.color.pro_gray_text_color))
            TypefaceCache.getTypeface(requireHostActivity(), R.font.urbanist_bold)?.let {
                binding.subPriceLabel.setTypeface(it, 1)
            }
            binding.headlineText.text = getString(R.string.auto_captions_text_dialog)
            binding.subtitleText.text = getString(R.string.desc_dialog)
            binding.iconImage.setImageResource(R.drawable.imgedit_pro_pro1)
            // Clearing the selection makes the next buy button click take the buyRequested path in
            // onClick.
            binding.buyButton.isSelected = false
            binding.buyButton.text = getString(R.string.start_weekly_text)
        }
    }

    companion object {
        /**
         * Argument key that onViewCreated reads for the initial value of isProPurchased.
         */
        @JvmField
        val KEY_PRO_STATE: String = StringDecoder.decode("", "")

        @JvmStatic
        fun formatPrice(currencySymbol: String, price: Double): String {
            try {
                if (currencySymbol.isEmpty()) return ""
                // BigDecimal(Double) keeps the exact binary value. 1.99 becomes
                // 1.98999999999999999111..., and times 5 that is 9.94999999999999995559....
                // HALF_UP at scale 2 gives 9.95, because the digit after the second decimal is 9.
                var discountedPrice = BigDecimal(price).multiply(BigDecimal(5))
                discountedPrice = discountedPrice.setScale(2, RoundingMode.HALF_UP)
                // For a scale-2 value of ordinary size, toString gives plain digits such as 9.95,
                // which become the replacement text.
                val priceStr = discountedPrice.toString()
                val regex = Regex(StringDecoder.decode("", ""))
                return currencySymbol.replace(regex, priceStr)
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }
    }
}
