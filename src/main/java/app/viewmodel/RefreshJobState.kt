package app.viewmodel

import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/** The media picker's running portrait scan: its job and the context the scan runs in. */
object RefreshJobState {
    @JvmField
    var job: Job? = null

    @JvmField
    var context: CoroutineContext? = null
}
