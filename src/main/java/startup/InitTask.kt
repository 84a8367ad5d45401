package startup

import timing.ClockManager

/** A start-up task chosen by [type]; type 4 records this launch in [ClockManager]. */
class InitTask(val type: Int) : Runnable {
    override fun run() {
        if (type == 4) ClockManager.getInstance().recordLaunch()
    }
}
