package app.callbacks2

import app.tasks.StringDecoder
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiWardrobeActivity

/** The face count (kind 0) or the chosen face's index (kind 1) the wardrobe screen was opened with. */
class AnchorCoordinators(val activity: AiWardrobeActivity, val kind: Int) : () -> Int {
    override fun invoke(): Int = when (kind) {
        0 -> activity.intent.getIntExtra(StringDecoder.decode("", ""), 0)
        else -> activity.intent.getIntExtra(StringDecoder.decode("", ""), -1)
    }
}
