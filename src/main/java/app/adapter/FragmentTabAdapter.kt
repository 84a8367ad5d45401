/*
 * Feeds ViewPager2 with fragments built from registered entries. addFragment appends an entry and
 * notifies a full data change. createFragment calls the entry's creator at that position. Item ids
 * are tag hash codes, so containsItem accepts an id only while some current entry's tag hashes to
 * it.
 */
package app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentTabAdapter(
    fragmentManager: FragmentManager, lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    constructor(activity: FragmentActivity) : this(activity.supportFragmentManager, activity.lifecycle)
    constructor(fragment: Fragment) : this(fragment.childFragmentManager, fragment.lifecycle)

    val items = ArrayList<FragmentEntry<*>>()

    override fun createFragment(position: Int): Fragment {
        return items[position].creator()
    }

    override fun containsItem(itemId: Long): Boolean {
        for (it in items) {
            if (it.tag.hashCode().toLong() == itemId) {
                return true
            }
        }
        return false
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // Item ids are the hash codes of the fragment tags
    override fun getItemId(position: Int): Long {
        // An empty list reports id 0 instead of indexing into it.
        if (items.size > 0) {
            return items[position].tag.hashCode().toLong()
        } else {
            return 0L
        }
    }


    fun <T : Fragment> addFragment(
        clazz: Class<T>, tag: String, creator: () -> T
    ) {
        items.add(FragmentEntry(clazz, tag, creator))
        notifyDataSetChanged()
    }

    /**
     * Holds a tag and a factory; the class argument is accepted but not stored.
     */
    class FragmentEntry<T : Fragment>(
        clazz: Class<T>, val tag: String, val creator: () -> T
    )

}
