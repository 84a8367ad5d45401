package app.crop

import com.google.android.material.tabs.TabLayout
import event.EventTracker

/** Style tabs of a home page: tapping the open tab again scrolls its grid back to the top. */
class HomePageChangeListener(private val fragment: HomeFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {
        EventTracker.getInstance().channel("scroll_to_top").postValue("")
    }
}
