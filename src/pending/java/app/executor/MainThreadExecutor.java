package app.executor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class MainThreadExecutor implements TaskDispatcher.Executor {
    public final Handler handler;

    public MainThreadExecutor() {
        Looper looper = Looper.getMainLooper();
        this.handler = Build.VERSION.SDK_INT >= 28 ? Handler.createAsync(looper) : new Handler(looper);
    }

    @Override // app.executor.TaskDispatcher.Executor
    public final void execute(VideoShopViewModelBase task) {
        this.handler.post(task);
    }
}
