package app.media

import android.util.Log
import java.io.File
import java.io.FileOutputStream

/** The app's logger: each line goes to android.util.Log under the tag given; an instance also writes to a log file. */
class Logger2(@JvmField var logFile: File?) {
    @JvmField var stream: FileOutputStream? = null

    /** Flushes the lines written to the log file so far; a failure marks the file unavailable. */
    fun execute() {
        try {
            stream?.flush()
        } catch (e: Exception) {
            logFile = null
        }
    }

    companion object {
        @JvmField var enabled = true
        @JvmField var muted = false
        @JvmField var fileLogger: Logger2? = null

        @JvmStatic fun logAt(tag: String?, msg: String?, priority: Int) {
            if (!enabled || muted) return
            val text = msg ?: "null"
            Log.println(priority, tag ?: "", text)
            val logger = fileLogger ?: return
            val out = logger.stream ?: return
            try {
                out.write("${System.currentTimeMillis()} $priority/$tag: $text\n".toByteArray())
            } catch (e: Exception) {
                logger.logFile = null
            }
        }

        @JvmStatic fun log(tag: String?, msg: String?) = logAt(tag, msg, Log.DEBUG)
        @JvmStatic fun log(tag: String?, msg: String?, priority: Int) = logAt(tag, msg, priority)
        @JvmStatic fun logPriority(tag: String?, msg: String?, priority: Int) = logAt(tag, msg, priority)
        @JvmStatic fun d(tag: String?, msg: String?) = logAt(tag, msg, Log.DEBUG)
        @JvmStatic fun debug(tag: String?, msg: String?) = logAt(tag, msg, Log.DEBUG)

        @JvmStatic @JvmOverloads fun error(tag: String?, msg: String?, t: Throwable? = null) =
            logAt(tag, if (t == null) msg else msg + "\n" + Log.getStackTraceString(t), Log.ERROR)

        @JvmStatic fun flush() {
            fileLogger?.execute()
        }

        /** Starts the log file in dir: the last run's log0.log becomes log1.log, this run writes a new log0.log. */
        @JvmStatic fun start(dir: String) {
            val folder = File(dir).apply { mkdirs() }
            File(folder, "log0.log").takeIf { it.exists() }?.renameTo(File(folder, "log1.log"))
            fileLogger = Logger2(File(folder, "log0.log")).also { LogFileReopener(it).run() }
        }
    }
}
