/*
 * Runs one of several deferred actions picked by kind, casting target and argument to the types
 * that branch needs. Kind 1 restores a stored App Check token from preferences into the manager's
 * cache, then completes the caller's CompletionSource. The other kinds finish a scheduler job,
 * remove an entry from a list and call back, or pass the pair to static media helpers. The second
 * constructor always builds kind 2.
 */
package app.callbacks

import android.app.job.JobParameters
import android.util.Log

import androidx.fragment.app.U_2
import androidx.fragment.app.f_2
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.drm.OfflineLicenseHelper
import androidx.media3.exoplayer.video.VideoRendererEventListener

import app.appcheck.AppCheckManager
import app.appcheck.StoredToken
import app.appcheck.TokenStorage
import app.completion.CompletionSource
import app.concurrent.SettableResult

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService

import java.util.ArrayList

class DispatchRunnable : Runnable {
    val kind: Int
    val target: Any?
    val argument: Any?

    constructor(target: Any?, kind: Int, argument: Any?) {
        this.kind = kind
        this.target = target
        this.argument = argument
    }

    /**
     * The third parameter is never read and is used only to select this constructor.
     */
    constructor(target: ArrayList<*>, argument: U_2.b_2, ignored: f_2) {
        kind = 2
        this.target = target
        this.argument = argument
    }

    override fun run() {
        // Any kind outside 0 to 3 goes to the last branch, so its casts must match there or a
        // ClassCastException is thrown.
        when (kind) {
            // Passing false tells the job scheduler not to reschedule the job.
            0 -> { (target as JobInfoSchedulerService).jobFinished(argument as JobParameters, false) }
            1 -> {
                val task = target as AppCheckManager
                val completer = argument as CompletionSource
                val prefs = task.storage.prefs
                val id = TokenStorage.logger.tag as String
                val tokenType = prefs.get().getString("com.google.firebase.appcheck.TOKEN_TYPE", null)
                val token = prefs.get().getString("com.google.firebase.appcheck.APP_CHECK_TOKEN", null)
                var parsed: StoredToken? = null
                // The token is read only when both the type and the token are stored; otherwise
                // parsed stays null.
                if (tokenType != null && token != null) {
                    try {
                        // valueOf throws IllegalArgumentException for an unknown type name, which
                        // is caught below. Ordinal 0 parses the token as JSON and ordinal 1 as a
                        // raw token.
                        parsed = when (TokenStorage.TokenKind.valueOf(tokenType).ordinal) {
                            0 -> StoredToken.fromJson(token)
                            1 -> StoredToken.fromRawToken(token)
                            else -> {
                                Log.e(id, "Reached unreachable section in #retrieveAppCheckToken()", null)
                                null
                            }
                        }
                    } catch (e: IllegalArgumentException) {
                        Log.e(id, "Failed to parse TokenType of stored token  with type [$tokenType] with exception: ${e.message}", null)
                        // Both keys are removed so that the unreadable entry is not parsed again
                        // on the next retrieval.
                        prefs.get().edit().remove("com.google.firebase.appcheck.APP_CHECK_TOKEN").remove("com.google.firebase.appcheck.TOKEN_TYPE").apply()
                        parsed = null
                    }
                }
                // A failed or absent parse keeps whatever token is already cached.
                if (parsed != null) {
                    task.cachedToken = parsed
                }
                // The completer always gets null, whether or not a token was restored.
                completer.setResult(null)
            }
            2 -> {
                val list = target as ArrayList<Any>
                val sub = argument as U_2.b_2
                // The contains check makes a repeated run, or a run after the entry was already
                // removed, do nothing.
                if (list.contains(sub)) {
                    list.remove(sub)
                    val view = sub.c.Z
                    sub.a.a(view)
                }
            }
            3 -> OfflineLicenseHelper.b(target as OfflineLicenseHelper, argument as SettableResult)
            else -> VideoRendererEventListener.EventDispatcher.d(
                target as VideoRendererEventListener.EventDispatcher,
                argument as DecoderCounters
            )
        }
    }
}
