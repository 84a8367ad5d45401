package app.viewmodel;

public final class LifecycleRemover implements androidx.lifecycle.e_2 {
    public final Runnable action;
    public final androidx.fragment.app.P_2 host;

    public LifecycleRemover(androidx.fragment.app.P_2 host, Runnable action) {
        this.host = host;
        this.action = action;
    }

    @Override
    public final void f(androidx.lifecycle.s_2 owner) {
        androidx.fragment.app.P_2 host = this.host;
        host.b();
        host.y.c(this);
        action.run();
    }

    @Override
    public final void s(androidx.lifecycle.s_2 owner) {
        androidx.fragment.app.P_2 host = this.host;
        host.b();
        host.y.c(this);
    }
}
