/*
 * Runs the settings screen. onCreate first checks two slices of the app signature, then labels the
 * rows, wires the clickable views to onClick and hides the upgrade banner and promo row for pro
 * users, keeping them in step with a pro-status flow. onClick matches the tapped view by identity
 * and opens a screen, dialog, share chooser, support email or policy page, logging an analytics
 * event for each item row it handles. hasPendingAction is set when the support email opens and is
 * carried across recreation through onSaveInstanceState and onCreate. onResume shows an error
 * toast at most once for each time ImageSourceUtil.isLoading was set.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import data.bean.AnalyticsEvent
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.ui.BaseBindingActivity
import app.callbacks2.SettingToggleListener
import app.callbacks2.SettingVisibilityUpdater
import app.core.App
import app.core.DeviceUtils
import app.core.LanguageList
import app.core.RatingDialogLauncher
import config.PreferencesProvider
import app.data.AppPaths
import app.data.AppPrefs
import app.data.ImageSourceUtil
import app.ui.binding.ToastScreenBinding
import app.billing.ui.RedeemCodeDialog
import app.crop.LanguageSelectFragment
import security.SignatureVerifier as SignatureCheck
import navigation.FragmentNavigator
import security.SignatureVerifier
import app.tasks.FirebaseEventLogger
import app.tasks.LifecycleScopeHelper
import app.tasks.StringDecoder
import app.viewmodel.BaseAppViewModel
import java.util.Arrays

class SettingActivity : BaseBindingActivity<ToastScreenBinding, BaseAppViewModel>(), View.OnClickListener {

    /**
     * Decoded once per instance and returned as this screen's TAG.
     */
    val screenTag = StringDecoder.decode("", "")

    /**
     * Casts the base class's vb to the concrete binding type on every access.
     */
    private val binding get() = vb as ToastScreenBinding
    /**
     * Set to true only by the restore-purchase row, and saved and restored under a decoded bundle
     * key.
     */
    var hasPendingAction = false

    companion object { const val DEFAULT_VALUE = 0 }

    override fun getVB(): ToastScreenBinding = ToastScreenBinding.inflate(layoutInflater)

    override val TAG get() = screenTag

    override fun getVM(): Lazy<BaseAppViewModel> = viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Compare the app signature with the expected one; on even timestamps only a random-length prefix is checked
        try {
            // Takes characters 1431 until 1462, a 31-character slice; a shorter signature throws
            // here and lands in the catch, which fails the check.
            val signature = SignatureCheck.getSignature(this).substring(1431, 1462)
            val actual = signature.toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                // The bound lies in 0 until size / 2: a 31-byte slice gives 0 to 14, so between 1
                // and 15 leading bytes are compared.
                val bound = SignatureCheck.random.nextInt(actual.size / 2)
                var i = 0
                // Stops at the first differing byte, so i only passes the bound when every byte up
                // to it matched; any earlier stop fails the check.
                while (i <= bound && actual[i] == expected[i]) i++
                if (i <= bound) SignatureCheck.fail()
            } else if (!Arrays.equals(expected, actual)) {
                // On odd timestamps the whole slice must equal the expected bytes, length
                // included.
                SignatureCheck.fail()
            }
        } catch (e: Exception) {
            // Any exception, such as an out-of-range index, counts as a failed check.
            e.printStackTrace()
            SignatureCheck.fail()
        }
        try {
            // Same procedure on characters 214 until 245, through the same class under its other
            // import name.
            val signature = SignatureVerifier.getSignature(this).substring(214, 245)
            val actual = signature.toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val bound = SignatureVerifier.random.nextInt(actual.size / 2)
                var i = 0
                while (i <= bound && actual[i] == expected[i]) i++
                if (i <= bound) SignatureVerifier.fail()
            } else if (!Arrays.equals(expected, actual)) {
                SignatureVerifier.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.fail()
        }

        // Set once here from the stored flag; the flow collected below changes it later.
        binding.linearLayout.visibility = if (AppPrefs.isPro()) View.GONE else View.VISIBLE
        // item8 is left out because its toggle has its own change listener; the banner opens
        // ProActivity.
        arrayOf(
            binding.innerBinding.backButton, binding.item1.container, binding.item2.container,
            binding.item3.container, binding.item4.container, binding.item5.container,
            binding.item6.container, binding.item7.container, binding.linearLayout
        ).forEach { it?.setOnClickListener(this) }
        binding.innerBinding.title.text = getString(R.string.setting)
        // Posted so it runs from the view's message queue after this call returns; e.g. a notch of
        // 80 px gives a top margin of 80 plus px_20.
        binding.textView1.post {
            val notchHeight = DeviceUtils.getNotchHeight(this)
            if (notchHeight > 0) {
                (binding.textView1.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = notchHeight + resources.getDimensionPixelOffset(R.dimen.px_20)
                }
            }
        }

        binding.item2.icon.setImageResource(R.drawable.ic_language_setting)
        binding.item2.text.text = getString(R.string.language)

        // Badge hiển thị ngôn ngữ hiện tại
        binding.item2.badge.visibility = View.VISIBLE
        binding.item2.badge.text = LanguageList.getCurrentLanguageName()

        binding.item6.icon.setImageResource(R.drawable.ic_share_setting)
        binding.item6.text.text = getString(R.string.share)
        binding.item4.icon.setImageResource(R.drawable.ic_rate_us)
        binding.item4.text.text = getString(R.string.rate_us)
        binding.item1.icon.setImageResource(R.drawable.ic_restore_setting)
        binding.item1.text.text = getString(R.string.restore_purchase)
        binding.item3.icon.setImageResource(R.drawable.ic_privacy_policy)
        binding.item3.text.text = getString(R.string.privacy_policy)
        binding.item7.icon.setImageResource(R.drawable.ic_term_of_use)
        binding.item7.text.text = getString(R.string.term_of_use)
        binding.item5.icon.setImageResource(R.drawable.ic_promo_code)
        binding.item5.text.text = getString(R.string.title_promo)

        // The promo-code row follows the same pro rule as the banner.
        binding.item5.container.visibility = if (AppPrefs.isPro()) View.GONE else View.VISIBLE
        binding.textView2.text = getString(R.string.version, DeviceUtils.getVersionName(this))

        if (!DeviceUtils.isSettingToggleHidden(this)) {
            binding.item8.container.visibility = View.VISIBLE
            // The stored state, false when unset, is applied before the listener is attached, so
            // this initial set does not reach SettingToggleListener.
            binding.item8.toggle.isChecked = AppPrefs.getBoolean(AppPrefs.Keys.settingToggleKey, false)
            binding.item8.toggle.setOnCheckedChangeListener(SettingToggleListener())
        }
        // Read only when the activity is recreated; the decoded key is the one written in
        // onSaveInstanceState.
        savedInstanceState?.let { hasPendingAction = it.getBoolean(StringDecoder.decode("", "")) }

        // Collected in this activity's lifecycle scope; null emissions are skipped, so the views
        // keep their last visibility.
        AppPrefs.collectIn(
            AppPrefs.Keys.proStatusFlow(), LifecycleScopeHelper.scopeOf(this)
        ) { isProUser: Boolean? ->
            if (isProUser != null) {
                binding.linearLayout?.visibility = if (isProUser) View.GONE else View.VISIBLE
                binding.item5.container?.visibility = if (isProUser) View.GONE else View.VISIBLE
            }
        }

        // Logs a page-view event once per onCreate.
        FirebaseEventLogger.logEvent(AnalyticsEvent.PV, StringDecoder.decode("", ""))
    }

    override fun onResume() {
        super.onResume()
        // Runs the same SettingVisibilityUpdater that the redeem dialog gets as its success
        // callback, on every resume.
        SettingVisibilityUpdater(this, 1).invoke()
        val isActionDone = ImageSourceUtil.isLoading
        // Cleared before the check so the toast shows once: true shows it for 3000 ms, and the
        // next resume finds false.
        ImageSourceUtil.isLoading = false
        if (isActionDone) {
            binding.toast.showMessage(getString(R.string.pixme_something_went_wrong), R.drawable.ic_error_toast, 3000L)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(StringDecoder.decode("", ""), hasPendingAction)
    }

    override fun onDestroy() {
        // The toast is cancelled before super so it does not outlive the screen.
        binding.toast.cancelToast()
        super.onDestroy()
    }

    override fun onNotchReady(height: Int) {
        val contentBinding = binding.toast
        // Padding is set only for a positive height that differs from the current top padding; a
        // height of 0 leaves the padding unchanged.
        if (height > 0 && contentBinding.paddingTop != height) {
            contentBinding.setPadding(0, height, 0, 0)
        }
        super.onNotchReady(height)
    }

    /**
     * Compares views by reference, and each branch returns, so only the first match runs; a view
     * that matches no branch does nothing.
     */
    override fun onClick(view: View?) {
        if (view === binding.innerBinding.backButton) {
            finish()
            return
        }
        if (view === binding.linearLayout) {
            startActivity(Intent(this, ProActivity::class.java))
            return
        }
        if (view === binding.item2.container) {
            FirebaseEventLogger.logEvent(AnalyticsEvent.SettingsPageClick, StringDecoder.decode("", ""))
            FragmentNavigator.addFragment(
                this, LanguageSelectFragment::class.java, containerId = binding.frame.id
            )
            return
        }
        if (view === binding.item4.container) {
            FirebaseEventLogger.logEvent(AnalyticsEvent.SettingsPageClick, StringDecoder.decode("", ""))
            RatingDialogLauncher.showRatingDialog(this)
            return
        }
        if (view === binding.item6.container) {
            FirebaseEventLogger.logEvent(AnalyticsEvent.SettingsPageClick, StringDecoder.decode("", ""))
            val message = getString(R.string.publish_content)
            val intent = Intent(StringDecoder.decode("", ""))
            intent.type = StringDecoder.decode("", "")
            intent.putExtra(StringDecoder.decode("", ""), "")
            // Html.fromHtml strips the markup from publish_content, so the shared text is plain.
            intent.putExtra(StringDecoder.decode("", ""), Html.fromHtml(message).toString())
            startActivity(Intent.createChooser(intent, ""))
            return
        }
        if (view === binding.item1.container) {
            FirebaseEventLogger.logEvent(AnalyticsEvent.SettingsPageClick, StringDecoder.decode("", ""))
            // Set before the email client opens, so the flag survives if the activity is recreated
            // while away.
            hasPendingAction = true
            App.sendFeedbackEmail(this, getString(R.string.pixme_contact_support, getString(R.string.app_name)))
            return
        }
        if (view === binding.item3.container) {
            FirebaseEventLogger.logEvent(AnalyticsEvent.SettingsPageClick, StringDecoder.decode("", ""))
            openPolicy(0)
            return
        }
        if (view === binding.item7.container) {
            FirebaseEventLogger.logEvent(AnalyticsEvent.SettingsPageClick, StringDecoder.decode("", ""))
            openPolicy(1)
            return
        }
        if (view === binding.item5.container) {
            FirebaseEventLogger.logEvent(AnalyticsEvent.SettingsPageClick, StringDecoder.decode("", ""))
            val redeemDialog = RedeemCodeDialog()
            // After a successful redeem the updater runs again, as it does in onResume.
            redeemDialog.onSuccess = SettingVisibilityUpdater(this, 1)
            redeemDialog.show(supportFragmentManager, StringDecoder.decode("", ""))
            return
        }
    }

    /**
     * Type 0 opens the privacy policy and any other value opens the terms of use; a remote-config
     * URL wins, and an empty one falls back to the AppPaths URL.
     */
    fun openPolicy(type: Int) {
        val intent = Intent(this, PolicyActivity::class.java).apply {
            putExtra(StringDecoder.decode("", ""), type)
            putExtra(StringDecoder.decode("", ""), Color.BLACK)
            putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        }
        if (type == 0) {
            // Returns "" when the key is missing, which TextUtils.isEmpty sends to
            // AppPaths.privacyPolicyUrl().
            val remoteUrl = PreferencesProvider.getCommonRemoteConfigString(App.getContext(), "privacy_policy_url", "")
            intent.putExtra(StringDecoder.decode("", ""), getString(R.string.privacy_policy))
            intent.putExtra(StringDecoder.decode("", ""), if (TextUtils.isEmpty(remoteUrl)) AppPaths.privacyPolicyUrl() else remoteUrl)
        } else {
            // Same fallback as above, with AppPaths.termsOfUseUrl() as the default.
            val remoteUrl = PreferencesProvider.getCommonRemoteConfigString(App.getContext(), "terms_of_use_url", "")
            intent.putExtra(StringDecoder.decode("", ""), getString(R.string.term_of_use))
            intent.putExtra(StringDecoder.decode("", ""), if (TextUtils.isEmpty(remoteUrl)) AppPaths.termsOfUseUrl() else remoteUrl)
        }
        startActivity(intent)
    }
}
