/*
 * Runs the wardrobe screen. onCreate performs signature checks, warns when no usable network is
 * present, restyles the toolbar, and sets up the list with a spacing decoration and a
 * WardrobeAdapter whose item clicks go to WardrobeItemClickListener. WardrobePhotoLoader is queued
 * on flContent, and the view model's wardrobeList feeds AiWardrobeObserver.
 * ResourceDownloader.loadHeadshotJson is passed the view model, and onDestroy removes the observer
 * and clears downloader listeners for "hairstyle_data.json". Several helpers sit in lazy
 * properties whose initializers are the helper objects themselves.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R

import repository.ResourceDownloader
import toast.ToastController
import app.tasks.FirebaseEventLogger
import app.tasks.StringDecoder
import app.viewmodel.AiWardrobeViewModel
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.callbacks2.AiWardrobeIntentExtraProvider
import app.callbacks2.AnchorCoordinators
import app.callbacks2.ItemSpacingDecoration
import app.callbacks2.WardrobeItemClickListener
import app.callbacks2.WardrobeItemProvider
import app.callbacks2.WardrobeAdapter
import app.callbacks2.WardrobePhotoLoader
import app.ui.BaseBindingActivity
import data.bean.LanguageBean
import app.data.AppPrefs
import app.ui.binding.AiWardrobeBinding
import security.SignatureVerifier as IntegrityCheck
import security.SignatureVerifier as SignatureCheck
import java.util.Arrays

class AiWardrobeActivity : BaseBindingActivity<AiWardrobeBinding, AiWardrobeViewModel>(), View.OnClickListener {

    @JvmField
    var dataHelper: LanguageBean? = null
    /**
     * lazy takes each helper object as its initializer function. The object is constructed
     * together with the activity, but its invoke runs only on the first .value read.
     */
    val itemProviderLazy =
        lazy(WardrobeItemProvider(this))
    /**
     * lazyAnchor and lazyDispatcher are two AnchorCoordinators that differ only in their int
     * argument, 1 here and 0 below.
     */
    val lazyAnchor =
        lazy(AnchorCoordinators(this, 1))
    val lazyDispatcher =
        lazy(AnchorCoordinators(this, 0))
    val adapterLazy = lazy {
        WardrobeAdapter(this)
    }
    /**
     * The cast to () -> Int is checked at runtime only as a Function0, so a mismatched return type
     * would surface when .value is read.
     */
    val lazyCallback: Lazy<Int> =
        lazy(AiWardrobeIntentExtraProvider(0, this) as () -> Int)

    override fun getVB(): AiWardrobeBinding {
        return AiWardrobeBinding.inflate(layoutInflater)
    }

    override fun getVM(): Lazy<AiWardrobeViewModel> {
        return viewModels<AiWardrobeViewModel>()
    }

    /**
     * Only the back icon is handled; every other view id falls through with no effect.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            vb.toolbar.ivBack.id -> {
                onBackPressed()
            }

            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IntegrityCheck.check(this)
        // Integrity check: compare a slice of the returned data against the expected bytes
        try {
            // Takes the 31 characters from index 1362 up to 1393; a shorter string throws and is
            // caught as a failure.
            val signature = SignatureCheck.getSignature(this).substring(1362, 1393)
            val actual = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // On even timestamps a random prefix up to limit is compared, and only the all-match
            // exit value 134217728 makes the xor zero. On odd timestamps the whole arrays must be
            // equal.
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = SignatureCheck.random.nextInt(actual.size / 2)
                var index = 0
                var result = 0
                while (true) {
                    if (index > limit) {
                        result = 134217728
                        break
                    }
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureCheck.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureCheck.fail()
        }
        // Toasts when there is no active network, no capabilities, or none of the five listed
        // transports. Setup continues either way.
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork
        val capabilities = activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }
        if (capabilities == null
            || !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
        ) {
            ToastController.showText(getString(R.string.no_network_toast))
        }

        // The title is hidden and the back icon is replaced with vec_wr_back.
        vb.toolbar.tvTitle.visibility = View.GONE
        vb.toolbar.ivBack.setImageResource(R.drawable.vec_wr_back)
        vb.toolbar.ivBack.setOnClickListener(this)

        vb.rvWardrobe.addItemDecoration(
            ItemSpacingDecoration(this)
        )
        // Reading .value creates the adapter here. The click listener holds both the adapter and
        // the activity.
        val wardrobeAdapter = adapterLazy.value
        wardrobeAdapter.itemClickListener = WardrobeItemClickListener(wardrobeAdapter, this)
        vb.rvWardrobe.apply {
            adapter = wardrobeAdapter
        }

        // Queued on flContent's message queue, so the loader runs on the UI thread after the
        // current work finishes.
        vb.flContent.post(WardrobePhotoLoader(this))

        // Bound to this lifecycle and also removed explicitly in onDestroy.
        vm.wardrobeList.observe(this, AiWardrobeObserver(this, 0))

        FirebaseEventLogger.logPageEvent(
            5,
            StringDecoder.decode("", "")
        )
        // Passes the application context from the view model, the int 5, and the view model
        // itself.
        ResourceDownloader.loadHeadshotJson(vm.appContext, 5, vm)
    }

    override fun onDestroy() {
        vm.wardrobeList.removeObservers(this)

        // Clears only the listeners registered under this file name.
        ResourceDownloader.clearListeners(
            "hairstyle_data.json"
        )
        super.onDestroy()
    }

    /**
     * Media permission is rechecked on every resume, but only when AppPrefs.hasAccess() is true.
     */
    override fun onResume() {
        super.onResume()
        if (AppPrefs.hasAccess()) {
            vm.checkMediaPermission(this, null)
        }
    }

    companion object {
        @JvmField
        val DEFAULT_VALUE: Int = 0
    }
}
