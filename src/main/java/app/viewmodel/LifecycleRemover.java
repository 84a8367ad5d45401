/*
 * One-shot lifecycle observer. On the owner's next resume it unregisters itself and then runs the
 * action. If the owner is destroyed first, it only unregisters, so the action never runs.
 */
package app.viewmodel;

public final class LifecycleRemover implements androidx.lifecycle.DefaultLifecycleObserver {
    public final Runnable action;
    public final androidx.lifecycle.LifecycleOwner host;

    public LifecycleRemover(androidx.lifecycle.LifecycleOwner host, Runnable action) {
        this.host = host;
        this.action = action;
    }

    @Override
    public final void onResume(androidx.lifecycle.LifecycleOwner owner) {
        androidx.lifecycle.LifecycleOwner host = this.host;
        // Removed before running, so a later resume cannot run the action again.
        host.getLifecycle().removeObserver(this);
        action.run();
    }

    @Override
    public final void onDestroy(androidx.lifecycle.LifecycleOwner owner) {
        androidx.lifecycle.LifecycleOwner host = this.host;
        host.getLifecycle().removeObserver(this);
    }
}
