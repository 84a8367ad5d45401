/*
 * Places the guide overlay from the anchor's on-screen coordinates and the views' sizes. It must
 * therefore run after layout, because before that widths and heights read 0 and the bubble would
 * be misplaced.
 */
package app.callbacks2

import android.view.View
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.WardrobeResultActivity

/** Shows the wardrobe result's first-use guide (step 1 or 2) next to its anchor view. */
class WardrobeGuideRunnable(val activity: WardrobeResultActivity, val step: Int) : Runnable {
    override fun run() {
        val vb = activity.vb
        val location = IntArray(2)
        vb.anchorView.getLocationOnScreen(location)
        vb.iconView.setImageResource(R.drawable.wardrobe_guide_star)
        vb.iconView.x = location[0].toFloat()
        vb.iconView.y = location[1].toFloat()
        // Centres the bubble over the target's midpoint. With anchor x 100, target width 200 and
        // bubble width 80, x = 100 + 100 - 40 = 160.
        vb.bubbleView.x = location[0] + vb.targetView.width / 2f - vb.bubbleView.width / 2f
        vb.bubbleView.y = location[1] - vb.bubbleView.height - activity.resources.getDimension(R.dimen.wardrobe_guide_gap)
        vb.guideTextView.text = activity.getString(if (step == 1) R.string.wardrobe_guide_1 else R.string.wardrobe_guide_2)
        vb.guideTextView.y = vb.bubbleView.y - vb.guideTextView.height
        vb.guideOverlay.visibility = View.VISIBLE
        vb.clMainAd.visibility = View.VISIBLE
    }
}
