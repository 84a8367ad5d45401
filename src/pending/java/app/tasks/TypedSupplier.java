/*
 * Combines a value supplier, whose result depends on a numeric kind, with static helpers for
 * appending text, adapting pending results to futures and checking indexes. `get` switches on the
 * kind: kinds 0 and 1 read flag values after touching the flag definitions list, kind 2 boxes an
 * enabled state, and any other kind wraps the default value holder. The static helpers use no
 * instance state.
 */
package app.tasks;

import com.google.android.gms.internal.measurement.t5_2;
import com.google.android.gms.internal.measurement.u6_2;
import com.google.android.gms.internal.measurement.v6_2;

import java.io.IOException;
import java.util.List;

import adapters.CompletionForwarder;
import adapters.FutureAdapter;
import functions.Transform;
import futures.CompleterFuture;
import futures.ResultCompleter;
import support.PendingResult;
import support.TextFormat;
import values.FixedValueProvider;
import values.ValueDefaults;
import values.ValueHolder;
import values.ValueProvider;

public class TypedSupplier implements Supplier, ValueProvider {
    /**
     * Selects the branch taken by `get`; the shared constants use 0, 1 and 2, and any other value
     * falls to the default branch.
     */
    public final int kind;

    public TypedSupplier(int kind) {
        this.kind = kind;
    }

    public static final TypedSupplier BOOLEAN_KIND = new TypedSupplier(0);
    public static final TypedSupplier BOOLEAN_CLASS_KIND = new TypedSupplier(1);
    public static final TypedSupplier ACTIVE_KIND = new TypedSupplier(2);

    public static void appendValue(StringBuilder builder, Object value, Transform transform) throws IOException {
        // A transform takes priority over the value's own type. Without one, a null value goes
        // through the CharSequence branch, which StringBuilder writes as the text null.
        if (transform != null) {
            builder.append((CharSequence) transform.invoke(value));
        } else if (value == null ? true : value instanceof CharSequence) {
            builder.append((CharSequence) value);
        } else if (value instanceof Character) {
            builder.append(((Character) value).charValue());
        } else {
            builder.append((CharSequence) value.toString());
        }
    }

    public static CompleterFuture toListenableFuture(final PendingResult deferred) {
        // The completer and the future reference each other before the callback is registered. The
        // tag names the adapter class until registration succeeds, then a descriptive string. If
        // registering throws, the exception becomes the future's failure instead of escaping.
        final ResultCompleter completer = new ResultCompleter<>();
        CompleterFuture resolver = new CompleterFuture<>(completer);
        completer.future = resolver;
        completer.tag = FutureAdapter.class;
        try {
            deferred.onCompletion(new CompletionForwarder(completer, deferred));
            completer.tag = "Deferred.asListenableFuture";
        } catch (Exception e) {
            resolver.delegate.setFailure(e);
        }
        return resolver;
    }

    /**
     * Valid indexes run from 0 to size minus one. For example, index 5 with size 5 fails with
     * "index (5) must be less than size (5)". A negative size with a non-negative index throws
     * IllegalArgumentException instead.
     */
    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            String message;
            if (index < 0) {
                message = TextFormat.format("%s (%s) must not be negative", new Object[]{"index", index});
            } else if (size < 0) {
                StringBuilder stringBuilder = new StringBuilder("negative size: ");
                stringBuilder.append(size);
                throw new IllegalArgumentException(stringBuilder.toString());
            } else {
                message = TextFormat.format("%s (%s) must be less than size (%s)", new Object[]{"index", index, size});
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    /**
     * Unlike `checkElementIndex`, an index equal to size is accepted.
     */
    public static void checkIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(badPositionIndex(index, size, "index"));
        }
    }

    /**
     * Accepts 0 <= start <= end <= size. The message blames start first, then end, and only then
     * their order. For example, start 2, end 1, size 5 gives "end index (1) must not be less than
     * start index (2)".
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        String message;
        if (start < 0 || end < start || end > size) {
            if (start < 0 || start > size) {
                message = badPositionIndex(start, size, "start index");
            } else if (end < 0 || end > size) {
                message = badPositionIndex(end, size, "end index");
            } else {
                message = TextFormat.format("end index (%s) must not be less than start index (%s)", new Object[]{Integer.valueOf(end), Integer.valueOf(start)});
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    public static String badPositionIndex(int index, int size, String description) {
        if (index < 0) {
            return TextFormat.format("%s (%s) must not be negative", new Object[]{description, Integer.valueOf(index)});
        } else if (size >= 0) {
            return TextFormat.format("%s (%s) must not be greater than size (%s)", new Object[]{description, Integer.valueOf(index), Integer.valueOf(size)});
        } else {
            StringBuilder stringBuilder = new StringBuilder("negative size: ");
            stringBuilder.append(size);
            throw new IllegalArgumentException(stringBuilder.toString());
        }
    }

    @Override
    public Object get() {
        switch (this.kind) {
            case 0: {
                // reading the list makes sure the flag definitions are initialized
                List flags = FlagDefinitions.all;
                return t5_2.v.get().R();
            }
            case 1: {
                // reading the list makes sure the flag definitions are initialized
                List flags = FlagDefinitions.all;
                return t5_2.v.get().a0();
            }
            case 2: {
                boolean enabled = ((v6_2) u6_2.v.u.u).a();
                // A new Boolean object is created on every call.
                return new Boolean(enabled);
            }
            default: {
                // The default holder is null-checked and then wrapped in a fresh
                // FixedValueProvider on each call.
                ValueHolder holder = ValueDefaults.holder;
                Lists.checkNotNull(holder);
                return new FixedValueProvider(holder);
            }
        }
    }
}
