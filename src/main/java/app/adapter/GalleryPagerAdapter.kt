/*
 * Supplies two fixed fragments to a ViewPager: position 0 is galleryFragment and every other
 * position is pickerFragment. The page count and titles come from pages.
 */
package app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.gallery.GalleryFragment
import app.gallery.GalleryPickerFragment

/** The gallery's two pages: all albums, then the portraits. */
class GalleryPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    var pages: ArrayList<String> = ArrayList()
    var showIcons = true
    var showAnim = true
    lateinit var galleryFragment: GalleryFragment
    lateinit var pickerFragment: GalleryPickerFragment

    override fun getCount(): Int = pages.size

    /**
     * Both fragments must be assigned before the pager asks for an item, or the lateinit access
     * throws.
     */
    override fun getItem(position: Int): Fragment = if (position == 0) galleryFragment else pickerFragment

    override fun getPageTitle(position: Int): CharSequence = pages[position]
}
