package app.jobs

import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/** The gallery's one running portrait-collecting job, so a refresh does not start a second. */
object RefreshJobHolder {
    var refreshJob: Job? = null
    var refreshContext: CoroutineContext? = null
}
