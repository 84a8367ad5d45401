/*
 * Closes the logger's current stream and opens a fresh one on its log file; if either step throws,
 * the log file is cleared to null and the stack trace printed.
 */
package app.media;

import java.io.FileOutputStream;

/**
 * Runnable that reopens the log file stream.
 */
public final class LogFileReopener implements Runnable {
    public final Logger2 logger;

    public LogFileReopener(Logger2 logger) {
        this.logger = logger;
    }

    @Override
    public final void run() {
        Logger2 logger = this.logger;
        try {
            FileOutputStream stream = logger.stream;
            if (stream != null) {
                stream.close();
            }
            // Passing false truncates the file, so earlier log contents are discarded.
            logger.stream = new FileOutputStream(logger.logFile, false);
        } catch (Exception e) {
            logger.logFile = null;
            e.printStackTrace();
        }
    }
}
