package app.crop

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/** Fades the home header out as the app bar collapses. */
class GalleryPortraitFragment(private val fragment: HomeFragment) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val range = appBarLayout.totalScrollRange
        if (range <= 0) return
        fragment.binding().clHeader.alpha = 1f - abs(verticalOffset).toFloat() / range
    }
}
