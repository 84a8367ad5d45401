package actions

import app.crop.BuyProFragment
import app.crop.requireHostActivity
import navigation.FragmentNavigator

/** Runs on the main thread after a purchase event: the paid credits close the buy page. */
class EventAction(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            1 -> FragmentNavigator.navigateBack((target as BuyProFragment).requireHostActivity())
        }
    }
}
