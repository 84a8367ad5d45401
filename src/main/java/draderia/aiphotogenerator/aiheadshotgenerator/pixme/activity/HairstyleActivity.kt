/*
 * Shows a grid of hairstyles and lets the user pick one. onCreate first checks part of the app
 * signature, shows a toast when no usable network is present, and wires the toolbar, the
 * RecyclerView and the adapter's click listener. It then observes the view model's hairstyle list
 * and storage-permission result before asking ResourceDownloader to load the headshot JSON into
 * the view model. onResume checks media permission again while AppPrefs grants access, and
 * onDestroy removes the list observers and clears the downloader listeners. getVB builds the
 * binding by hand and getVM lazily supplies AiVideoShopViewModel2.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import repository.ResourceDownloader
import toast.ToastController
import app.tasks.FirebaseEventLogger
import app.tasks.StringDecoder
import app.tasks.ViewBinder
import app.viewmodel.AiVideoShopViewModel2
import security.SignatureVerifier as Guard
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.callbacks2.GalleryOpenerCallback
import app.callbacks2.HairstyleItemAttachListener
import app.callbacks2.HairstyleItemClickListener
import app.callbacks2.HairstyleListObserver
import app.callbacks2.ImageGridAdapter
import app.callbacks2.LazyListSupplier
import app.callbacks2.ScrollDirectionListener
import app.ui.BaseBindingActivity
import app.data.AppPrefs
import app.ui.binding.HairstyleBinding
import app.ui.binding.ToolbarBinding
import java.util.Arrays

class HairstyleActivity : BaseBindingActivity<ViewBinding, AiVideoShopViewModel2>(), View.OnClickListener {

    var initialized = false

    /**
     * Built by LazyListSupplier only on first access to value, which is when onCreate attaches it
     * to the RecyclerView.
     */
    val adapter: Lazy<ImageGridAdapter> = lazy(LazyListSupplier(this, 1) as () -> ImageGridAdapter)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Integrity check: a slice of the app signature must match the expected bytes
        try {
            // Takes the 31 characters at indices 2185 to 2215 of the signature string. A shorter
            // string makes substring throw, which lands in the catch and calls Guard.fail.
            val signature = Guard.getSignature(this).substring(2185, 2216)
            val charset = Charsets.UTF_8
            val actual = signature.toByteArray(charset)
            val expected = "".toByteArray(charset)
            // On even-millisecond timestamps only a prefix is compared: with 31 bytes, limit is
            // drawn from 0 to 14 and bytes 0 through limit are checked. Reaching the end sets
            // 0x8000000, which xor 0x8000000 turns into 0 (pass), while a mismatch leaves 16 and
            // fails. Odd timestamps compare the whole arrays.
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = Guard.random.nextInt(actual.size / 2)
                var i = 0
                var result = 0
                while (true) {
                    if (i > limit) {
                        result = 134217728
                        break
                    }
                    if (actual[i] != expected[i]) {
                        result = 16
                        break
                    }
                    i++
                }
                if ((result xor 0x8000000) != 0) {
                    Guard.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                Guard.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Guard.fail()
        }

        // The network check warns only: if there is no active network, no capabilities, or none of
        // the Wi-Fi, cellular, Ethernet, VPN or Wi-Fi Aware transports, a toast is shown and setup
        // goes on.
        val service = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = service.activeNetwork
        val networkCapabilities = if (activeNetwork == null) {
            null
        } else {
            service
                .getNetworkCapabilities(activeNetwork)
        }
        if (activeNetwork == null || networkCapabilities == null
            || (!networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && !networkCapabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_ETHERNET
            )
                    && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) && !networkCapabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_WIFI_AWARE
            ))
        ) {
            ToastController.show(getString(R.string.network_error))
        }

        (vb as HairstyleBinding).toolbar.tvTitle.text = getString(R.string.choose_a_hair_style)

        (vb as HairstyleBinding).toolbar.ivBack.setOnClickListener(this)
        (vb as HairstyleBinding).recyclerView.addOnScrollListener(
            ScrollDirectionListener(this)
        )
        (vb as HairstyleBinding).recyclerView.addOnChildAttachStateChangeListener(
            HairstyleItemAttachListener(this)
        )
        (vb as HairstyleBinding).recyclerView.adapter = adapter.value.also {
            //设置点击监听
            it.itemClickListener = HairstyleItemClickListener(
                adapter.value,
                2,
                this
            )
        }
        // Both observers are bound to this activity's lifecycle; the list observer is also removed
        // by hand in onDestroy.
        vm.hairstyleItemsLiveData.observe(
            this,
            Observer(HairstyleListObserver(this))
        )
        vm.storagePermissionResult.observe(
            this,
            Observer(GalleryOpenerCallback(this))
        )

        FirebaseEventLogger.logPageEvent(2, StringDecoder.decode("", ""))
        // The value 2 is used both as the page id logged here and as the argument passed to the
        // headshot JSON load, and the view model is passed as the receiver.
        ResourceDownloader.loadHeadshotJson(vm.appContext, 2, vm)
    }

    override fun onDestroy() {
        // Observers and downloader listeners are cleared before super.onDestroy, while the view
        // model and activity are still usable.
        vm.hairstyleItemsLiveData.removeObservers(this)
        ResourceDownloader.clearListeners(StringDecoder.decode("", ""))
        super.onDestroy()
    }

    /**
     * Inflates the layout without a parent and binds the views by hand. `id` follows the lookup,
     * so the exception names the first missing view: hairstyle_list when the list is absent, or
     * hairstyle_toolbar when only the toolbar is absent.
     */
    override fun getVB(): ViewBinding {
        val view = layoutInflater.inflate(R.layout.activity_hairstyle, null, false)
        var id = R.id.hairstyle_list
        val recyclerView = ViewBinder.findChildView(R.id.hairstyle_list, view) as RecyclerView?
        if (recyclerView != null) {
            id = R.id.hairstyle_toolbar
            val toolbarView = ViewBinder.findChildView(R.id.hairstyle_toolbar, view)
            if (toolbarView != null) {
                val toolbar = ToolbarBinding.bind(toolbarView)
                return HairstyleBinding(view as ConstraintLayout, recyclerView, toolbar)
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * The view model is scoped to this activity's viewModelStore with the default factory and
     * creation extras, and it is created on first access.
     */
    override fun getVM(): Lazy<AiVideoShopViewModel2> {
        val factoryProducer = { defaultViewModelProviderFactory }
        return ViewModelLazy(
            AiVideoShopViewModel2::class,
            { viewModelStore },
            factoryProducer,
            { defaultViewModelCreationExtras }
        )
    }

    override fun onClick(v: View?) {
        // Only the toolbar back arrow is handled, and it acts like the system back action; clicks
        // from any other view are ignored.
        when (v?.id) {
            (vb as HairstyleBinding).toolbar.ivBack.id -> {
                onBackPressed()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so media permission is checked again after the user returns, for
        // example from settings, as long as access holds.
        if (AppPrefs.hasAccess()) {
            vm.checkMediaPermission(this, null)
        }
    }

    companion object {
        const val NONE = 0
    }

}
