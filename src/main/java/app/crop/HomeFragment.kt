/*
 * Builds a home screen whose layout depends on an integer tab type read from the fragment
 * arguments: a header or a title, a banner, a tabbed pager of style pages, and click targets that
 * open other screens. onViewCreated first runs a signature check, then wires the banner, app bar,
 * pager and tabs, and last subscribes to LiveData chosen by tab type; only types 0 and 3 get data.
 * The view model is scoped to the host activity, so its LiveData lives longer than this fragment's
 * view. Observers are tied to viewLifecycleOwner and the banner is detached in onDestroyView,
 * matching the view's lifetime rather than the fragment's.
 */
package app.crop

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoListActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.HairstyleActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.ProActivity
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SettingActivity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.media3.common.util.UnstableApi
import app.adapter.FragmentTabAdapter
import app.data.AppPrefs
import app.tasks.FirebaseEventLogger
import app.tasks.LifecycleBinder
import app.tasks.StringDecoder
import app.ui.BaseActivity
import app.ui.binding.FragmentHomeBinding
import app.viewmodel.AiVideoShopViewModel2
import banner.HomeBannerListener
import data.bean.AnalyticsEvent
import data.bean.EffectImageDataBean
import data.bean.ImageDataBean
import data.bean.ImageDataProvider
import format.TagFormatter
import security.SignatureVerifier as HostGuard
import security.SignatureVerifier as SignatureChecker
import toast.ToastController

/**
 * Acts as its own click listener; onClick dispatches on the clicked view's id.
 */
class HomeFragment : BaseFragment<FragmentHomeBinding, AiVideoShopViewModel2>(), View.OnClickListener {
    var tabMediator: com.google.android.material.tabs.TabLayoutMediator? = null

    /**
     * Read once on first use and defaults to 0 when there are no arguments or no such key; this
     * class only gives behavior to 0 and 3.
     */
    val tabType by lazy {
        arguments?.getInt(StringDecoder.decode("", "")) ?: 0
    }
    /**
     * The default of 0 makes applyBannerHeight return without changing anything.
     */
    private val bannerHeight by lazy {
        arguments?.getInt(StringDecoder.decode("", "")) ?: 0
    }
    /**
     * Falls back to an empty Bundle, so callers never see null.
     */
    private val extraHolder: Bundle by lazy {
        arguments ?: Bundle()
    }
    val secondaryTabType by lazy {
        arguments?.getInt(StringDecoder.decode("", "")) ?: 0
    }
    /**
     * Starts with one bean, so addStylePages creates exactly one page, at index 0.
     */
    val styleList = arrayListOf(EffectImageDataBean())

    /**
     * Built on first access, which happens in addStylePages before the pager gets it.
     */
    val pagerAdapter by lazy {
        FragmentTabAdapter(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the lifecycle link made in onViewCreated, since the fragment lifecycle outlives
        // each view and its banner; binding() must still be usable at this point.
        lifecycle.removeObserver(binding().banner)
    }

    /**
     * The VIP icon is refreshed on every resume so a change in access made on another screen shows
     * on return.
     */
    override fun onResume() {
        super.onResume()
        if (!AppPrefs.hasAccess()) {
            binding().ivVip.setImageResource(R.drawable.ic_vip_off)
        } else {
            binding().ivVip.setImageResource(R.drawable.ic_vip_on)

        }
        // Other tab types log no page view.
        when (tabType) {
            0 -> {
                FirebaseEventLogger.logEvent(AnalyticsEvent.PV, StringDecoder.decode("", ""))
            }
            3 -> {
                FirebaseEventLogger.logEvent(AnalyticsEvent.PV, StringDecoder.decode("", ""))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val hostActivity = requireHostActivity()
        HostGuard.check(hostActivity)
        // Compares part of the app signature with the expected value, either a random prefix or the whole of it
        try {
            // Takes the 31 characters from index 1108 up to 1139; a shorter signature throws and
            // is caught below as a failure.
            val signature = SignatureChecker.getSignature(hostActivity).substring(1108, 1139)
            val actual = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // Which check runs depends on the parity of the current clock time.
            if (System.currentTimeMillis() % 2 == 0L) {
                // For a 31-byte slice, actual.size / 2 is 15, so limit is 0 to 14 and the
                // inclusive loop compares the first 1 to 15 bytes.
                val limit = SignatureChecker.random.nextInt(actual.size / 2)
                var matches = true
                for (i in 0..limit) {
                    // An index past the end of either array throws here and is handled by the
                    // catch below as a failure.
                    if (actual[i] != expected[i]) {
                        matches = false
                        break
                    }
                }
                if (!matches) {
                    SignatureChecker.fail()
                }
            } else if (!expected.contentEquals(actual)) {
                SignatureChecker.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureChecker.fail()
        }
        // Only a positive height changes the layout; the default of 0 leaves it alone.
        applyBannerHeight(bannerHeight)
        // The pro button is shown only to users without access.
        binding().ivPro.visibility = if (!AppPrefs.hasAccess()) View.VISIBLE else View.GONE
        binding().ivPro.setOnClickListener(this)
        binding().ivSetting.setOnClickListener(this)
        binding().llAiVideo.setOnClickListener(this)
        binding().llHairstyle.setOnClickListener(this)
        binding().llGenerate.setOnClickListener(this)
        binding().clStyleEntry.setOnClickListener(this)
        // The header shows only for type 0 and the title only for type 3; any other type shows
        // neither.
        binding().clHeader.visibility = if (tabType == 0) View.VISIBLE else View.GONE
        binding().tvTitle.visibility = if (tabType == 3) View.VISIBLE else View.GONE
        if (tabType == 0) {
            binding().lottieView.playAnimation()
        }
        // The banner starts with a single placeholder ImageDataBean(0) until submitList replaces
        // its data through refreshData.
        binding().banner.apply {
            setLifecycleRegistry(this@HomeFragment.lifecycle)
            LifecycleBinder.bind(this, viewLifecycleOwner)
            setOffScreenPageLimit(1)
            setAdapter(ProStyleAdapter(requireHostActivity()))
            setOnPageClickListener(HomeBannerListener(this@HomeFragment))
            create(arrayListOf(ImageDataBean(0)).toMutableList())

        }
        binding().appBarLayout.addOnOffsetChangedListener(GalleryPortraitFragment(this))

        // Keeps two pages on each side of the current one alive.
        binding().viewPager.offscreenPageLimit = 2
        // Adds one page per styleList entry before the adapter is attached to the pager.
        addStylePages(styleList)
        binding().viewPager.adapter = pagerAdapter

        binding().tabLayout.addOnTabSelectedListener(HomePageChangeListener(this))

        // A null result for other tab types means no list is observed.
        val finalList = when (tabType) {

            0 -> viewModel.effectHeadsLiveData

            3 -> viewModel.cartoonItemsLiveData

            else -> null
        }
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed; a new view
        // subscribes again with a new wrapper.
        finalList?.observe(viewLifecycleOwner, FunctionObserver3(ResultListHandler(this)))

        (when (tabType) {
            0 -> viewModel.effectStylesLiveData
            3 -> viewModel.cartoonStylesLiveData
            else -> null
        })?.observe(viewLifecycleOwner, FunctionObserver3(StylesResultCallback(this)))
    }


    override fun getLogTag(): String = StringDecoder.decode("", "")

    /**
     * Gives public access to the binding, for use by code outside this class that holds the
     * fragment.
     */
    fun binding(): FragmentHomeBinding = binding

    /**
     * Replaces the whole banner data set, including the starting placeholder.
     */
    fun submitList(list: List<ImageDataBean>) = binding().banner.refreshData(list)

    override fun createBinding(): FragmentHomeBinding {
        // Inflates with no parent; the base class is left to attach the root view.
        return FragmentHomeBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): Lazy<AiVideoShopViewModel2> {

        // Shared with the host activity and its other fragments, so data loaded elsewhere is seen
        // here and survives this fragment's view.
        return activityViewModels()
    }

    /**
     * Updates only the pro button; unlike onResume it does not change ivVip.
     */
    override fun onBecomeVisible() {
        binding().ivPro.visibility = if (!AppPrefs.hasAccess()) View.VISIBLE else View.GONE
    }

    /**
     * Only each entry's index is used, not its contents; the tag combines tabType and index, and
     * the factory lambda captures both so each page is built only when the adapter asks for it.
     */
    fun addStylePages(list: ArrayList<EffectImageDataBean>) {

        list.forEachIndexed { index, _ ->
            pagerAdapter.addFragment(
                PhotoListFragment::class.java,
                TagFormatter.format(
                    tabType,
                    index,
                    "StyleListFragment",
                    "-"
                ),
                { PhotoListFragment.create(tabType, index, false, 0) }
            )
        }
    }

    fun applyBannerHeight(height: Int) {
        // Returns when the height is not positive or topSpace is already visible, so the layout
        // change happens at most once per view.
        if (height <= 0 || binding().topSpace.visibility == View.VISIBLE) return
        binding().topSpace.visibility = View.VISIBLE
        // Assigning layoutParams again, not just changing the height field, makes the view request
        // a new layout.
        binding().topSpace.layoutParams = binding().topSpace.layoutParams.apply {
            this.height = height
        }
        // getDimension returns pixels as a Float that toInt truncates; for a height of 60 and a
        // dimension of 56.0 the toolbar becomes 116. With no context only topSpace changes.
        context?.resources?.getDimension(R.dimen.home_toolbar_extra)?.let {
            binding().toolbar.layoutParams = binding().toolbar.layoutParams.apply {
                this.height = height + it.toInt()
            }
        }
    }

    @UnstableApi
    override fun onClick(v: View?) {
        // A null view or an id not listed does nothing.
        when (v?.id) {
            R.id.iv_pro -> {
                FirebaseEventLogger.logEvent(AnalyticsEvent.ClickEvent, StringDecoder.decode("", ""))
                val intent =
                    Intent(requireHostActivity(), ProActivity::class.java)
                // ProActivity gets the fixed extra value 3 under a decoded key.
                intent.putExtra(StringDecoder.decode("", ""), 3)
                startActivity(intent)
            }

            R.id.iv_setting -> {
                FirebaseEventLogger.logEvent(AnalyticsEvent.ClickEvent, StringDecoder.decode("", ""))
                startActivity(
                    Intent(
                        requireHostActivity(),
                        SettingActivity::class.java
                    )
                )
            }

            R.id.ll_ai_video -> {
                val hostActivity = requireHostActivity()
                val connectivityManager =
                    hostActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // No active network shows the no-network toast; a network with null capabilities
                // gives permission null, which fails the == true test and also shows the toast.
                val network = connectivityManager.activeNetwork
                if (network != null) {
                    val capabilities =
                        connectivityManager.getNetworkCapabilities(network)
                    // Requires one of these transports, not a verified internet connection.
                    val permission = capabilities?.let {
                        it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
                    }
                    if (permission == true) {
                        FirebaseEventLogger.logEvent(
                            AnalyticsEvent.HomePageClick,
                            StringDecoder.decode("", "")
                        )
                        val context: Context = requireHostActivity()
                        context.startActivity(Intent(context, AiVideoListActivity::class.java))
                    } else {
                        ToastController.show(getString(R.string.no_network_toast))
                    }
                } else {
                    ToastController.show(getString(R.string.no_network_toast))
                }
            }

            // Repeats the ai video connectivity check inline, so changing one copy leaves the
            // others as they are.
            R.id.ll_hairstyle -> {
                val hostActivity = requireHostActivity()
                val connectivityManager =
                    hostActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network = connectivityManager.activeNetwork
                if (network != null) {
                    val capabilities =
                        connectivityManager.getNetworkCapabilities(network)
                    val permission = capabilities?.let {
                        it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
                    }
                    if (permission == true) {
                        FirebaseEventLogger.logEvent(
                            AnalyticsEvent.HomePageClick,
                            StringDecoder.decode("", "")
                        )
                        val context: Context = requireHostActivity()
                        context.startActivity(Intent(context, HairstyleActivity::class.java))
                    } else {
                        ToastController.show(getString(R.string.no_network_toast))
                    }
                } else {
                    ToastController.show(getString(R.string.no_network_toast))
                }
            }

            // Same connectivity check, but instead of starting an activity it asks the view model
            // for storage permission.
            R.id.ll_generate -> {
                val hostActivity = requireHostActivity()
                val connectivityManager =
                    hostActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network = connectivityManager.activeNetwork
                if (network != null) {
                    val capabilities =
                        connectivityManager.getNetworkCapabilities(network)
                    val permission = capabilities?.let {
                        it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
                    }
                    if (permission == true) {
                        FirebaseEventLogger.logEvent(
                            AnalyticsEvent.HomePageClick,
                            StringDecoder.decode("", "")
                        )
                        val imageDataList =
                            ImageDataProvider.getImageData(requireHostActivity()).apply {
                                // styleType is set to 5 on the returned object before it is handed
                                // to the view model.
                                this.styleType = 5
                            }
                        // The host must be a BaseActivity, or this cast throws ClassCastException.
                        viewModel.requestStoragePermission(
                            requireHostActivity() as BaseActivity,
                            imageDataList
                        )
                    } else {
                        ToastController.show(getString(R.string.no_network_toast))
                    }
                } else {
                    ToastController.show(getString(R.string.no_network_toast))
                }
            }

            // Same check and permission request as ll_generate.
            R.id.cl_style_entry -> {
                val hostActivity = requireHostActivity()
                val connectivityManager =
                    hostActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network = connectivityManager.activeNetwork
                if (network != null) {
                    val capabilities =
                        connectivityManager.getNetworkCapabilities(network)
                    val permission = capabilities?.let {
                        it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
                    }
                    if (permission == true) {
                        FirebaseEventLogger.logEvent(
                            AnalyticsEvent.HomePageClick,
                            StringDecoder.decode("", "")
                        )
                        val imageDataList = ImageDataProvider.items
                        // Unlike ll_generate, this leaves styleType as returned by the provider.
                        val imageDataList2 =
                            ImageDataProvider.getImageData(requireHostActivity())
                        viewModel.requestStoragePermission(
                            requireHostActivity() as BaseActivity,
                            imageDataList2
                        )
                    } else {
                        ToastController.show(getString(R.string.no_network_toast))
                    }
                } else {
                    ToastController.show(getString(R.string.no_network_toast))
                }
            }
        }
    }
}
