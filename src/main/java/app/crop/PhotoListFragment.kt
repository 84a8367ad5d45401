/*
 * Shows one tab of style images from the activity-scoped AiVideoShopViewModel2 in a RecyclerView.
 * Factory.create packs a photo type, a list index, a badge flag and padding into the arguments.
 * onViewCreated reads them, wires up the list and observes the LiveData chosen by photo type (0 or
 * 3). Inside HomeActivity it also registers ScrollToTopObserver and NewMarkObserver on
 * EventTracker channels. Those use observeForever, so onDestroyView must remove them and null the
 * fields, or they would outlive the view and keep the fragment reachable.
 */
package app.crop

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.HomeActivity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.tasks.StringDecoder
import app.ui.binding.DualRecyclerBinding
import app.viewmodel.AiVideoShopViewModel2
import app.ui.BaseActivity
import ui.adapter.ItemClickListener
import event.EventTracker
import security.SignatureVerifier as TamperGuard
import security.SignatureVerifier as SignatureVerifier

class PhotoListFragment : BaseFragment<DualRecyclerBinding, AiVideoShopViewModel2>() {

    /**
     * Each argument is read once, on first use; a missing bundle or key yields 0 or false.
     */
    val photoTypeLazy = lazy { arguments?.getInt(StringDecoder.decode("",""), 0) ?: 0 }
    val gridSpanLazy = lazy { arguments?.getInt(StringDecoder.decode("",""),0) ?: 0 }
    val badgeEnabledLazy = lazy { arguments?.getBoolean(StringDecoder.decode("",""), false) ?: false }

    override fun getLogTag(): String = StringDecoder.decode("","")

    override fun createViewModel(): Lazy<AiVideoShopViewModel2> = activityViewModels<AiVideoShopViewModel2>()

    override fun createBinding(): DualRecyclerBinding {
        // The inflated root is itself the RecyclerView, so it is passed as both the binding root
        // and secondList.
        val recycler = layoutInflater.inflate(R.layout.dual_ke3r2fd07, null, false) as RecyclerView
        val binding = DualRecyclerBinding(recycler, recycler)
        return binding
    }

    /**
     * Lazy because requireContext needs the fragment to be attached.
     */
    val adapterLazy = lazy { TemplateAdapter(requireContext()) }

    var lastQuery: String = ""
    var newMarkObserver: NewMarkObserver? = null
    var scrollObserver: ScrollToTopObserver? = null
    /**
     * Written by ScrollTracker and read by AttachAnimator to decide whether attaching items
     * animate.
     */
    var scrolledDown: Boolean = false

    val photoType: Int
        get() = photoTypeLazy.value

    val adapter: TemplateAdapter
        get() = adapterLazy.value

    override fun onDestroyView() {
        super.onDestroyView()
        val type = photoType
        // Uses the same type-to-LiveData mapping as onViewCreated; other types never registered an
        // observer.
        val liveData = when (type) {
            0 -> (viewModel as AiVideoShopViewModel2).effectStylesLiveData
            3 -> (viewModel as AiVideoShopViewModel2).cartoonStylesLiveData
            else -> null
        }
        liveData?.removeObservers(viewLifecycleOwner)

        // Copied to a local so the null check and the removal act on the same reference.
        val scrollTrigger = scrollObserver
        if (scrollTrigger != null) {
            val channel = EventTracker.getInstance().channel("scroll_to_top")
            channel.removeObserver(scrollTrigger)
            scrollObserver = null
        }

        val newMarkChange = newMarkObserver
        if (newMarkChange != null) {
            val channel = EventTracker.getInstance().channel("update_new_mark")
            channel.removeObserver(newMarkChange)
            newMarkObserver = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val hostActivity = requireHostActivity()
        TamperGuard.check(hostActivity)
        // Compares part of the app's signing data with the expected bytes
        try {
            val encrypted = SignatureVerifier.signature(hostActivity)
            val encryptedBytes = encrypted.substring(2582, 2613)
            val bytes1 = encryptedBytes.toByteArray(Charsets.UTF_8)
            val bytes2 = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2L == 0L) {
                val commonPrefix = SignatureVerifier.random.nextInt(bytes1.size / 2)
                var match = true
                for (i in 0..commonPrefix) {
                    if (bytes1[i] != bytes2[i]) {
                        match = false
                        break
                    }
                }
                if (match.not()) {
                    SignatureVerifier.fail()
                }
            } else {
                if (bytes2.contentEquals(bytes1).not()) {
                    SignatureVerifier.fail()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.fail()
        }

        // The item spacing, scroll tracking and attach animation are added only when the host is
        // HomeActivity.
        if (activity is HomeActivity) {
            val spacing = requireHostActivity().resources.getDimension(R.dimen._5sdp).toInt()
            (binding as DualRecyclerBinding).secondList.addItemDecoration(SpacingDecoration(spacing))
            (binding as DualRecyclerBinding).secondList.addOnScrollListener(ScrollTracker(this))
            (binding as DualRecyclerBinding).secondList.addOnChildAttachStateChangeListener(AttachAnimator(this))
        }

        // The extra padding is added to the current start padding and applied to both sides, with
        // vertical padding reset to 0. For example, 10 extra on a list with start padding 4 gives
        // 14 left and right.
        val topPadding = arguments?.getInt(StringDecoder.decode("", "")) ?: 0
        if (topPadding > 0) {
            val target = topPadding + (binding as DualRecyclerBinding).secondList.paddingStart
            (binding as DualRecyclerBinding).secondList.setPadding(target, 0, target, 0)
        }

        // Setting the HomeActivity-supplied pool as the recycled view pool lets lists that share
        // it reuse each other's item views.
        val pool = if (activity is HomeActivity)
            (activity as HomeActivity).fragmentFactory.value
        else
            null
        if (pool != null) {
            (binding as DualRecyclerBinding).secondList.setRecycledViewPool(pool)
        }

        (binding as DualRecyclerBinding).secondList.adapter = adapter.apply {
            // The badge flag comes from the arguments; a click passes the item to the view model's
            // requestStoragePermission.
            enabled = badgeEnabledLazy.value
            itemClickListener = ItemClickListener { _, _, item -> viewModel.requestStoragePermission(requireHostActivity() as BaseActivity, item) }
        }

        when (photoType) {
            0 -> (viewModel as AiVideoShopViewModel2).effectStylesLiveData
            3 -> (viewModel as AiVideoShopViewModel2).cartoonStylesLiveData
            else -> null
        }?.let {
            // The gridSpan argument is used as an index into the style list; an out-of-range index
            // gives null, which is passed to replaceItems.
            it.observe(viewLifecycleOwner) { styles -> adapter.replaceItems(styles.getOrNull(gridSpanLazy.value)?.effectImgList) }
        }

        if (activity is HomeActivity) {
            // The null checks keep at most one registration per channel for this fragment.
            var o = this.scrollObserver
            if (o == null) {
                o = ScrollToTopObserver(this)
                EventTracker.getInstance().channel("scroll_to_top").observeForever(o)
                this.scrollObserver = o
            }
            if (this.newMarkObserver == null) {
                val markObserver = NewMarkObserver(this)
                EventTracker.getInstance().channel("update_new_mark").observeForever(markObserver)
                this.newMarkObserver = markObserver
            }
        }
    }

    companion object Factory {

        /**
         * Any type other than 3, including null, is stored as 0. The badge is enabled only when
         * showBadge is set and the type is 0 or 3. For example, create(5, 1, true, 0) stores type
         * 0 with the badge off.
         */
        fun create(type: Int?, gridSpan: Int, showBadge: Boolean, padding: Int): PhotoListFragment {
            val fragment = PhotoListFragment()

            val photoType = if ((type == null || type != 3) ) 0 else 3
            val enableBadge = showBadge && (type != null && type == 0 || type != null && type == 3)

            val bundle = Bundle()
            bundle.putInt(StringDecoder.decode("",""), photoType)
            bundle.putInt(StringDecoder.decode("",""), gridSpan)
            bundle.putBoolean(StringDecoder.decode("",""), enableBadge)
            bundle.putInt(StringDecoder.decode("",""), padding)
            fragment.arguments = bundle

            return fragment
        }

    }
}
