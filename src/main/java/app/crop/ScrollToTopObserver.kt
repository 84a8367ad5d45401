/*
 * Scrolls the fragment's list back to its first item whenever the "scroll_to_top" channel emits;
 * the emitted value is ignored.
 */
package app.crop

import androidx.lifecycle.Observer
import app.ui.binding.DualRecyclerBinding

class ScrollToTopObserver(val fragment: PhotoListFragment) : Observer<Any> {
    override fun onChanged(value: Any) {
        (this.fragment.binding as DualRecyclerBinding).secondList.scrollToPosition(0)
    }
}
