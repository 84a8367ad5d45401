/*
 * Runs one of several unrelated actions picked by kind, casting both payload fields to the types
 * that branch expects. run takes exactly one branch, and a payload of the wrong type for its kind
 * throws ClassCastException before the action starts. The three fields are its only state.
 */
package app.audio

import app.clicks.ButtonClickHandler
import app.events.Event
import app.guard.CrashGuard
import app.remote.EventSender
import app.remote.RemoteEventService
import app.tasks.Lists

import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink

class AudioEventTask(
    @JvmField val payload1: Any,
    @JvmField val kind: Int,
    // kind = 0 → run a Runnable, reporting failures to the TaskHost
    // kind = 1 → AudioRendererEventListener.EventDispatcher with an AudioTrackConfig
    // kind = 2 → send a single event to RemoteEventService
    // kind = 3 → ButtonClickHandler.process(String, String, FloatArray)
    @JvmField val payload2: Any
) : Runnable {

    override fun run() {
        // Kinds 0, 1 and 2 pick fixed branches, and every other value, not just 3, falls through
        // to the button click branch.
        when (kind) {

            // ---------------------------------------------------------
            // Runnable with error reporting
            // ---------------------------------------------------------
            0 -> {
                val r = payload1 as Runnable
                val listener = payload2 as TaskHost.Listener

                // Only Exception is caught and passed to the listener owner's onError, so an Error
                // thrown by the runnable still leaves run.
                try {
                    r.run()
                } catch (e: Exception) {
                    listener.getOwner().onError(e)
                }
            }

            // ---------------------------------------------------------
            // Player audio track configuration callback
            // ---------------------------------------------------------
            1 -> {
                // Both payloads are cast before the call, so a mismatched pair fails with
                // ClassCastException rather than reaching f.
                AudioRendererEventListener.EventDispatcher.f(
                    payload1 as AudioRendererEventListener.EventDispatcher,
                    payload2 as AudioSink.AudioTrackConfig
                )
            }

            // ---------------------------------------------------------
            // Single event delivery
            // ---------------------------------------------------------
            2 -> {
                val periodHashtagsRegex = payload1 as String
                val postMessage = payload2 as Event

                // Two CrashGuard layers nest here. When EventSender is disabled nothing runs. A
                // throw from Lists.of is recorded against EventSender. A throw from the send
                // itself is caught by the inner block, recorded against RemoteEventService, and
                // never reaches the outer catch.
                if (!CrashGuard.isDisabled(EventSender::class.java)) {
                    try {
                        // The single event is wrapped with Lists.of, so the send gets a collection
                        // holding just this one item.
                        val hashtags = Lists.of(postMessage)
                        if (!CrashGuard.isDisabled(RemoteEventService::class.java)) {
                            try {

                                RemoteEventService.send(
                                    2,
                                    periodHashtagsRegex,
                                    hashtags
                                )

                            } catch (t: Throwable) {
                                CrashGuard.handleThrowable(
                                    RemoteEventService::class.java,
                                    t
                                )
                            }
                        }

                    } catch (t: Throwable) {
                        CrashGuard.handleThrowable(
                            EventSender::class.java,
                            t
                        )
                    }
                }
            }

            // ---------------------------------------------------------
            // Button click processing
            // ---------------------------------------------------------
            else -> {

                val activity = payload1 as String
                val buttonText = payload2 as String

                // An empty FloatArray is always passed on this path.
                ButtonClickHandler.process(
                    activity,
                    buttonText,
                    FloatArray(0)
                )
            }
        }
    }
}
