/*
 * Runs each submitted task on the main thread by posting it to a Handler bound to the main Looper.
 */
package app.executor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    public final Handler handler;

    public MainThreadExecutor() {
        Looper looper = Looper.getMainLooper();
        // From API 28 the handler is created asynchronous, so its posted messages are not held
        // back by sync barriers during layout and drawing; older versions use a normal handler.
        this.handler = Build.VERSION.SDK_INT >= 28 ? Handler.createAsync(looper) : new Handler(looper);
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable task) {
        this.handler.post(task);
    }
}
