/*
 * Adapts one stored pair, first and second, to four callback interfaces. Each method casts the
 * pair to the types its interface needs. Only the callback an instance is built for can succeed;
 * any other method on that instance would throw ClassCastException.
 */
package app.callbacks

import androidx.media3.common.TrackGroup
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

import app.files.FileLoader
import app.guard.SyncGuard
import app.transport.TransportTarget
import app.worker.FileOrigin
import app.worker.WorkerPool

import java.io.File

class ListenerAdapter(val first: Any?, val second: Any?) :
    SyncGuard.CriticalSection,
    ListenerSet.Event<AnalyticsListener>,
    DefaultTrackSelector.TrackInfo.Factory,
    FileLoader.Callback {
    /**
     * The origin and the file are both set before onReady runs, so the hook sees them; a null
     * onReady is skipped.
     */
    override fun onFileReady(f: File) {
        (first as WorkerPool.Slave).apply {
            origin = second as FileOrigin
            file = f
        }.also { it.onReady?.run() }
    }

    override fun invoke(listener: AnalyticsListener) {
        DefaultAnalyticsCollector.B(
            first as AnalyticsListener.EventTime,
            second as CueGroup,
            listener
        )
    }

    override fun create(
        i: Int,
        group: TrackGroup,
        ints: IntArray
    ): List<DefaultTrackSelector.TrackInfo?>? =
        DefaultTrackSelector.b(
            first as DefaultTrackSelector.Parameters,
            second as String,
            i,
            group,
            ints
        )

    /**
     * Returns the batch that the runner's event store loads for the given transport target.
     */
    override fun execute(): Any? = (first as UploadRunner).eventStore.loadBatch(second as TransportTarget)
}
