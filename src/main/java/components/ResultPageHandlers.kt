package components

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.StyleItemSupplier
import app.crop.PhotoListFragment
import app.viewmodel.AiVideoShopViewModel2
import com.google.android.material.tabs.TabLayoutMediator
import data.bean.EffectImageDataBean
import data.bean.ImageDataBean
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity

/** Space before the first and after the last card of the result page's hairstyle row. */
class HairstyleItemDecoration(private val activity: GenerateResultActivity) : RecyclerView.ItemDecoration() {
    private val edge by lazy { activity.resources.getDimensionPixelSize(R.dimen.gen_result_hair_edge) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: return
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) outRect.left = edge
        if (position == count - 1) outRect.right = edge
    }
}

/** The hairstyle catalogue has loaded: the result page's hairstyle row shows it. */
class HairstyleListHandler(val kind: Int, private val activity: GenerateResultActivity) : (List<ImageDataBean>) -> Unit {
    override fun invoke(list: List<ImageDataBean>) {
        if (list.isNotEmpty()) activity.hairstyleAdapter.replaceItems(list)
    }
}

/** The page's result should show again (e.g. access changed): reloads the image and its labels. */
class ResultEventHandler(val kind: Int, private val activity: GenerateResultActivity) : (ImageDataBean?) -> Unit {
    override fun invoke(data: ImageDataBean?) {
        activity.shareResult()
        activity.updateLabels()
    }
}

/**
 * The style groups for "more styles": the page's tab lists read them from the page's catalogue
 * view model, and one tab with its list is added per group, the current style's group selected.
 */
class ResultListHandler(val kind: Int, private val activity: GenerateResultActivity) : (List<EffectImageDataBean>) -> Unit {
    override fun invoke(list: List<EffectImageDataBean>) {
        val shop = ViewModelProvider(activity)[AiVideoShopViewModel2::class.java]
        (if (activity.getImageData()?.type == 3) shop.cartoonStylesLiveData else shop.effectStylesLiveData).value = list
        if (list.isEmpty() || activity.pagerAdapter.itemCount > 0) return
        list.forEachIndexed { index, group ->
            activity.pagerAdapter.addFragment(PhotoListFragment::class.java, group.styleName + index) {
                StyleItemSupplier(activity, index, group).invoke() as PhotoListFragment
            }
        }
        TabLayoutMediator(activity.vb.tabLayout, activity.vb.viewPager) { tab, position ->
            val view = LayoutInflater.from(activity).inflate(R.layout.tab_style, null)
            view.findViewById<TextView>(R.id.tab_style_text)?.text = list[position].styleName
            tab.customView = view
        }.attach()
        val current = list.indexOfFirst { it.styleName == activity.getImageData()?.styleName }
        if (current > 0) activity.vb.viewPager.setCurrentItem(current, false)
    }
}
