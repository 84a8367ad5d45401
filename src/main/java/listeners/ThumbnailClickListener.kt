package listeners

import android.view.View
import app.callbacks2.HeadshotItemBinder
import app.data.AppPrefs
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity
import ui.adapter.ItemClickListener

/** Selects a result thumbnail and shows it large; a locked one (all but the first, without access) opens Pro. */
class ThumbnailClickListener(
    private val adapter: HeadshotItemBinder,
    private val activity: GenerateResultActivity
) : ItemClickListener<String> {

    override fun onItemClick(view: View, position: Int, item: String) {
        if (position != 0 && !AppPrefs.hasAccess()) {
            activity.openPro(6)
            return
        }
        if (position == adapter.selectedPosition) return
        adapter.selectedPosition = position
        adapter.notifyDataSetChanged()
        activity.shareResult()
        activity.updateLabels()
    }
}
