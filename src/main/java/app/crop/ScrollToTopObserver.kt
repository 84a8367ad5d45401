package app.crop

import androidx.lifecycle.Observer
import app.ui.binding.DualRecyclerBinding

class ScrollToTopObserver(val fragment: PhotoListFragment) : Observer<String> {
    override fun onChanged(value: String) {
        (this.fragment.binding as DualRecyclerBinding).secondList.scrollToPosition(0)
    }
}
