package tasks

import androidx.core.view.isVisible
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity

/** The result page's first guide: its card over the page; a tap on it goes on to the next. */
class ShowFirstGuide(val kind: Int, private val activity: GenerateResultActivity) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        activity.vb.ivEdit.setImageResource(R.drawable.gen_guide_first)
        activity.vb.ivEdit.isVisible = true
    }
}
