package state

import kotlin.coroutines.CoroutineContext

/** The coroutine context of the running portrait scan; the scan stops once it is no longer active. */
object ScanState {
    @Volatile
    var context: CoroutineContext? = null
}
