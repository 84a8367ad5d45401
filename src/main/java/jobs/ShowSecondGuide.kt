package jobs

import androidx.core.view.isVisible
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity

/** The result page's second guide: its card over the page; a tap on it closes the guide. */
class ShowSecondGuide(val kind: Int, private val activity: GenerateResultActivity) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        activity.vb.ivEdit.setImageResource(R.drawable.gen_guide_second)
        activity.vb.ivEdit.isVisible = true
    }
}
