package app.callbacks2

import android.view.View
import com.zhpan.bannerview.BannerViewPager
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity

/** A click on a loading page's banner opens the paywall, as its "view all" button does. */
class BannerPageClickListener(private val activity: GenerateLoadingActivity) : BannerViewPager.OnPageClickListener {
    override fun onPageClick(clickedView: View, position: Int) {
        activity.onClick(activity.vb.textView1)
    }
}
