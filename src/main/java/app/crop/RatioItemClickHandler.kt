/*
 * Handles taps on ratio items in the crop screen and logs every tap. A pro item opens a purchase
 * bottom sheet when AppPrefs.hasAccess is false. Any other item sets the ratio of the crop editor
 * and moves the selection highlight.
 */
package app.crop

import android.view.View
import app.billing.ui.PurchaseBottomSheet
import app.data.AppPrefs
import app.tasks.FirebaseEventLogger
import app.ui.binding.LoadingBinding
import app.ui.binding.PurchaseSheetBinding
import app.ui.binding.RatioScreenBinding
import data.bean.AnalyticsEvent
import data.bean.LanguageBean
import ui.adapter.ItemClickListener

internal class RatioItemClickHandler(
    private val host: CropFragment,
    private val adapter: LanguageItemBinder,
) : ItemClickListener<LanguageBean> {
    override fun onItemClick(view: View, position: Int, item: LanguageBean) {
        val eventId = "CropPage " + item.name
        FirebaseEventLogger.logEvent(AnalyticsEvent.ClickEvent, eventId)

        // On this path the ratio is not applied and the selection stays where it was.
        if (item.isPro && !AppPrefs.hasAccess()) {
            val act = host.requireHostActivity()
            // No sheet is built on a destroyed or finishing activity. The tap has already been
            // logged by then.
            if (act.isDestroyed || act.isFinishing) {
                return
            }
            val layoutInflater = act.layoutInflater
            val sheetBinding = PurchaseSheetBinding.inflate(layoutInflater)
            val loadingBinding = LoadingBinding.inflate(layoutInflater)
            val sheet = PurchaseBottomSheet(act, sheetBinding, loadingBinding, host)
            sheet.setContentView(sheetBinding.root)
            // The sheet is passed as its own dismiss listener.
            sheet.setOnDismissListener(sheet)
            sheet.show()

            FirebaseEventLogger.logEvent(AnalyticsEvent.PV, "RatioPro")
            return
        }
        val binding = (host.binding as RatioScreenBinding)
        // The ratio is applied again even when the tapped item is already selected. Only the
        // scroll and the list refresh are skipped in that case.
        binding.cropEditor.setRatio(item.ratioWidth, item.ratioHeight)
        if (adapter.selectedPosition != position) {
            binding.rvRatio.scrollToPosition(position)
            adapter.selectedPosition = position
            // Rebinding every row redraws both the old and the new selected item.
            adapter.notifyDataSetChanged()
        }
    }
}
