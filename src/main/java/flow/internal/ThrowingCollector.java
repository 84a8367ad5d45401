/*
 * A collector that refuses every value. emit rethrows the throwable stored at construction,
 * unchecked, so any producer emitting into it stops with that exact error.
 */
package flow.internal;

import kotlin.coroutines.Continuation;

public final class ThrowingCollector implements FlowCollector<Object> {
    public final Throwable error;

    public ThrowingCollector(Throwable th) {
        this.error = th;
    }

    @Override
    public final Object emit(Object value, Continuation completion) {
        // sneakyThrow never returns normally, and the outer throw only makes the end of emit plain
        // to Java's flow checks.
        throw sneakyThrow(this.error);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
