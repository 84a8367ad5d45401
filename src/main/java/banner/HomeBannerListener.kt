package banner

import android.view.View
import app.crop.HomeFragment
import app.crop.requireHostActivity
import app.ui.BaseActivity
import com.zhpan.bannerview.BannerViewPager

/** A tap on a home banner asks for photo access and then starts that banner's style. */
class HomeBannerListener(private val fragment: HomeFragment) : BannerViewPager.OnPageClickListener {
    override fun onPageClick(clickedView: View, position: Int) {
        val item = fragment.binding().banner.data.getOrNull(position) ?: return
        fragment.viewModel.requestStoragePermission(fragment.requireHostActivity() as BaseActivity, item)
    }
}
