/*
 * Hosts a two-page gallery pager. onViewCreated restores the showIcons, showAnim and isEmptyState
 * flags and builds the tab titles. It then connects a ViewPager to a lazily created
 * GalleryPagerAdapter, which holds a GalleryFragment and a GalleryPickerFragment, and gives each
 * tab a custom info_panel view. The adapter shows tabList itself as its pages, so
 * updateFirstTabTitle can later change the first title in place. pageChangeListener keeps
 * currentTab current and tidies tab 0 when the user leaves it, and loadContent refreshes both
 * child pages and the view model from outside.
 */
package app.gallery

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.adapter.GalleryPagerAdapter
import app.crop.BaseFragment
import app.data.AppPrefs
import app.media.Logger2
import app.tasks.StringDecoder
import app.ui.binding.FragmentGalleryAllBinding
import app.ui.binding.InfoPanelBinding
import app.viewmodel.GalleryContainerViewModel
import app.viewmodel.RefreshDataCoroutine
import app.viewmodel.ViewState
import kotlinx.coroutines.launch
import repository.PickerRepository

class GalleryAllFragment : BaseFragment<FragmentGalleryAllBinding, GalleryContainerViewModel>() {

    /**
     * Titles in page order, with index 0 as the gallery tab and the last entry as the portrait
     * tab; it is cleared and refilled on every onViewCreated.
     */
    private val tabList = ArrayList<String>()
    /**
     * Starts at 1, so a freshly created view opens on the second page (the portrait tab) rather
     * than the gallery tab.
     */
    @JvmField var currentTab = 1

    private var isEmptyState = false
    private var showIcons = true
    private var showAnim = true

    // Page change listener for the view pager
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        // Runs for user swipes and also for the setCurrentItem call in onViewCreated, because the
        // listener is attached before that call.
        override fun onPageSelected(position: Int) {
            currentTab = position

            // Leaving tab 0 swaps its icon to the unselected drawable and collapses the gallery
            // page's info panel, playing exitAnimation on it when one is set.
            if (position != 0) {
                // Reset the first tab's icon when leaving tab 0
                binding.tabLayout.getTabAt(0)?.customView?.let { customView ->
                    val tabBinding = InfoPanelBinding.bind(customView)
                    tabBinding.icon.setImageResource(R.drawable.ic_gallery_tab_unselected)
                }

                // Hide the gallery fragment's info panel if it is showing
                val galleryFragment = pagerAdapter.galleryFragment
                // isAdded is checked first, so the child's binding is only read while that
                // fragment is attached.
                if (galleryFragment.isAdded && galleryFragment.binding.panel.visibility == View.VISIBLE) {
                    if (galleryFragment.binding.panel.visibility != View.GONE) {
                        galleryFragment.binding.panel.visibility = View.GONE
                    }
                    // If we have an exit animation
                    galleryFragment.exitAnimation?.let { exitAnim ->
                        galleryFragment.binding.panel.startAnimation(exitAnim)
                    }
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    /**
     * The adapter is created on first access, which in onViewCreated happens after the flags are
     * restored, so the child arguments get the restored values. It lives as long as this fragment
     * instance, so a recreated view reuses the same child fragments, and only the fields
     * reassigned in onViewCreated are refreshed.
     */
    val pagerAdapter by lazy {
        GalleryPagerAdapter(childFragmentManager).apply {
            this.pages = tabList
            this.showIcons = this@GalleryAllFragment.showIcons
            this.showAnim = this@GalleryAllFragment.showAnim

            // Initialize Gallery Fragment Lazy
            galleryFragment = GalleryFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(StringDecoder.decode("", ""), this@GalleryAllFragment.showIcons)
                    putBoolean(StringDecoder.decode("", ""), this@GalleryAllFragment.showAnim)
                    // Only the gallery page receives isEmptyState; the picker page gets just the
                    // two display flags.
                    putBoolean(StringDecoder.decode("", ""), this@GalleryAllFragment.isEmptyState)
                }
            }

            // Initialize Gallery Picker Fragment Lazy
            pickerFragment = GalleryPickerFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(StringDecoder.decode("", ""), this@GalleryAllFragment.showIcons)
                    putBoolean(StringDecoder.decode("", ""), this@GalleryAllFragment.showAnim)
                }
            }
        }
    }

    override fun onDestroyView() {
        // The listener touches binding, so it is removed before the view is destroyed to keep it
        // from firing on a torn-down view.
        binding.viewPager.removeOnPageChangeListener(pageChangeListener)
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the same three flags that onViewCreated reads back first.
        outState.putBoolean(StringDecoder.decode("", ""), showIcons)
        outState.putBoolean(StringDecoder.decode("", ""), showAnim)
        outState.putBoolean(StringDecoder.decode("", ""), isEmptyState)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        security.SignatureVerifier.verify(requireContext())

        // 1. Restore State from Saved Instance
        savedInstanceState?.let {
            showIcons = it.getBoolean(StringDecoder.decode("", ""), true)
            showAnim = it.getBoolean(StringDecoder.decode("", ""), true)
            isEmptyState = it.getBoolean(StringDecoder.decode("", ""), false)
        }

        // 2. Restore State from Arguments
        arguments?.let {
            showIcons = it.getBoolean(StringDecoder.decode("", ""), true)
            showAnim = it.getBoolean(StringDecoder.decode("", ""), true)
            isEmptyState = it.getBoolean(StringDecoder.decode("", ""), false)
        }
        Logger2.log(getLogTag(), "showAnim: $showAnim")

        // Initialize Tab View
        tabList.clear()
        val tab0Name = AppPrefs.getStringOrDefault(AppPrefs.Keys.lastGalleryName, null)
        Logger2.log(getLogTag(), "lastGalleryName: ${AppPrefs.getStringValue(AppPrefs.Keys.lastGalleryName)}")
        // Every gallery item whose name matches the stored name adds its shortName, so two matches
        // would produce two leading tabs. No match, or no stored name, falls back to the "all"
        // title, so tabList always holds at least two entries here.
        if (tab0Name != null) {
            viewModel.buildGalleryItems().filter { it.name == tab0Name }.forEach {
                tabList.add(it.shortName)
            }

            if(tabList.isEmpty()) {
                val tab0Name = getString(R.string.gallery_name_all)
                tabList.add(tab0Name)
            }
        } else {
            val tab0Name = getString(R.string.gallery_name_all)
            tabList.add(tab0Name)
        }
        val tab1Name = getString(R.string.gallery_name_portrait)
        tabList.add(tab1Name)

        Logger2.log(getLogTag(), "tabList: $tabList")

        binding.apply {
            // The limit equals the page count, so every page stays alive offscreen while the user
            // switches tabs.
            viewPager.offscreenPageLimit = tabList.size
            pagerAdapter.pages = tabList
            pagerAdapter.showIcons = showIcons
            pagerAdapter.showAnim = showAnim
            viewPager.apply {
                adapter = pagerAdapter
            }
            // autoRefresh is false, so the TabLayout does not rebuild its tabs on adapter changes,
            // and the custom views set below stay in place.
            tabLayout.setupWithViewPager(viewPager, false)

            for (i in 0 until pagerAdapter.pages.size) {
                val tab = tabLayout.getTabAt(i)
                val tabView = layoutInflater.inflate(R.layout.info_panel, null, false)
                val tabBinding = InfoPanelBinding.bind(tabView)
                val icon = tabBinding.icon

                // Only the first tab shows an icon, starting in its selected form; every other tab
                // hides it.
                if (i == 0) {
                    icon.setImageResource(R.drawable.ic_gallery_tab_selected)
                    icon.visibility = android.view.View.VISIBLE
                } else {
                    icon.visibility = android.view.View.GONE
                }

                tabBinding.title.text = tabList[i]
                tabBinding.subtitle.text = tabList[i]

                tab?.customView = tabView
                tabView.setOnClickListener(
                    PanelToggleListener(i, this@GalleryAllFragment, tabBinding)
                )
            }

            // Tab selection changes reach TabIconListener separately from the page listener above.
            tabLayout.addOnTabSelectedListener(TabIconListener())

            viewPager.addOnPageChangeListener(pageChangeListener)
            // With the default currentTab of 1, this jump dispatches onPageSelected(1), which
            // resets the tab 0 icon to unselected.
            viewPager.setCurrentItem(currentTab, false)

            // Title visible with subtitle invisible is applied here only when the pager opens on
            // tab 0.
            if (currentTab == 0 && tabLayout.tabCount > 0) {
                tabLayout.getTabAt(currentTab)?.customView?.let { customView ->
                    val tabBinding = InfoPanelBinding.bind(customView)
                    tabBinding.title.visibility = android.view.View.VISIBLE
                    tabBinding.subtitle.visibility = android.view.View.INVISIBLE
                }
            }

            // All three coroutines run in the view lifecycle scope, so each is cancelled when the
            // view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch { GalleryDataFlowCoroutine(this@GalleryAllFragment).invoke() }
            viewLifecycleOwner.lifecycleScope.launch { GalleryContainerInitLambda(this@GalleryAllFragment).invoke() }
            viewLifecycleOwner.lifecycleScope.launch { GalleryInitViewCoroutine(this@GalleryAllFragment).invoke() }

            textLayout.label.setOnClickListener(ActionClickListener())
        }

    }

    override fun getLogTag(): String {
        return StringDecoder.decode("", "")
    }

    override fun createBinding() = FragmentGalleryAllBinding.inflate(
        layoutInflater
    )

    override fun createViewModel(): Lazy<GalleryContainerViewModel> {
        val ownerProducer = { this }

        // The fragment itself is the owner, so the view model is scoped to this fragment rather
        // than to its activity.
        return createViewModelLazy(
            GalleryContainerViewModel::class,
            { ownerProducer().viewModelStore },
            { ownerProducer().defaultViewModelCreationExtras },
            { ownerProducer().defaultViewModelProviderFactory }
        )
    }

    override fun onChanged(value: ViewState) {
        when {
            !pagerAdapter.galleryFragment.isAdded -> return
        }
    }

    /**
     * A return inside a when branch exits the whole method, so a detached fragment or a detached
     * picker page stops the remaining steps.
     */
    fun loadContent() {
        when {
            // Nothing to refresh while detached
            !isAdded -> return
            // The refresh coroutine below runs in the fragment's own lifecycle scope, not the
            // view's, so it is not tied to the current view.
            pagerAdapter.galleryFragment.isAdded -> pagerAdapter.galleryFragment.also { fragment ->
                fragment.setupViews()
            }
        }
        // Refresh Gallery Fragment view state
        lifecycleScope.also { scope ->
            scope.launch { RefreshDataCoroutine(viewModel, scope).refreshData() }
        }

        when {
            !pagerAdapter.pickerFragment.isAdded -> return
            // When PickerRepository reports no lastBatch, the picker page is reset in the picker's
            // own scope; otherwise only its empty state is refreshed.
            !PickerRepository.getInstance().lastBatch ->
                pagerAdapter.pickerFragment
                    .lifecycleScope.launch {
                        GalleryPortraitResetLambda(pagerAdapter.pickerFragment).invoke()
                    }

            else -> pagerAdapter.pickerFragment.refreshEmptyState()
        }
    }

    /**
     * Requires onViewCreated to have filled tabList, since index 0 must exist.
     */
    fun updateFirstTabTitle(newTitle: String) {
        // Keep the stored tab title in sync
        tabList[0] = newTitle

        val tab = binding.tabLayout.getTabAt(0)
        val tabView = tab?.customView

        // The tab view text changes only while tab 0 is selected; otherwise only tabList[0] is
        // updated and the visible title keeps its old text.
        if (tabView != null && tab.isSelected) {
            val tabBinding = InfoPanelBinding.bind(tabView)

            // Centralize UI updates for the selected state
            tabBinding.apply {
                title.text = newTitle
                subtitle.text = newTitle

                // Ensure title is visible and subtitle hidden if selected
                title.visibility = android.view.View.VISIBLE
                subtitle.visibility = android.view.View.INVISIBLE

                // Reset icon rotation
                icon.setImageResource(R.drawable.ic_gallery_tab_selected)
                // Animates the icon back to 0 degrees over 500 ms from whatever angle it currently
                // has.
                icon.animate().rotation(0f).setDuration(500).start()
            }
        }
    }
}
