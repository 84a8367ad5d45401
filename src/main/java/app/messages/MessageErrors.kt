package app.messages

import android.util.Log

/** The error reply of a Dart message channel: the error's class, its message and its stack trace. */
object MessageErrors {
    @JvmStatic
    fun wrapError(exception: Throwable): List<Any?> =
        listOf(exception.javaClass.simpleName, exception.toString(), Log.getStackTraceString(exception))
}
