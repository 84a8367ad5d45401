package app.crop

/** Brings the three goal cards in, one after the other, once the goal page is laid out. */
class StartAnimationsTask(private val fragment: SplashGuideFragment) : Runnable {
    override fun run() {
        if (fragment.view == null) return
        val binding = fragment.binding
        listOf(binding.goalCard1, binding.goalCard2, binding.goalCard3).forEachIndexed { index, card ->
            card.alpha = 0f
            card.translationY = card.height / 2f
            card.animate().alpha(1f).translationY(0f).setStartDelay(index * 120L).setDuration(300L).start()
        }
    }
}
