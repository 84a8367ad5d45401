package app.callbacks2

import app.tasks.StringDecoder
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiWardrobeActivity

/** The photo path the wardrobe screen was opened with. */
class WardrobeItemProvider(val activity: AiWardrobeActivity) : () -> String {
    override fun invoke(): String = activity.intent.getStringExtra(StringDecoder.decode("", "")) ?: ""
}
