package app.callbacks2

import app.ui.BaseBindingActivity
import app.viewmodel.BaseViewModel
import data.bean.ImageDataBean
import ui.adapter.BindingAdapter
import ui.adapter.ItemClickListener

/** A tap on a catalogue card asks for storage access with that item; the answer opens the gallery. */
class HairstyleItemClickListener(
    val adapter: BindingAdapter<*, *>,
    val styleType: Int,
    val activity: BaseBindingActivity<*, BaseViewModel>,
) : ItemClickListener<ImageDataBean> {
    override fun onItemClick(view: android.view.View, position: Int, item: ImageDataBean) {
        if (item.imageUrl.isEmpty()) return
        item.styleType = styleType
        activity.vm.requestStoragePermission(activity, item)
    }
}
