package config

import java.util.concurrent.Executors

/** Runs start-up bookkeeping tasks one after another off the main thread. */
object ConfigLoader {
    private val executor = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun load(task: Runnable) {
        executor.execute(task)
    }
}
