/*
 * A call built from a RequestInfo, which Factory turns into a RealCall; a call can be enqueued,
 * cancelled and checked.
 */
package net.sydalor;

import net.call.RealCall;

public interface Call extends Cloneable {

    public interface Factory {
        RealCall newCall(RequestInfo requestInfo);
    }

    void cancel();

    void enqueue(Callback callback);

    boolean isExecuted();

    RequestInfo request();
}
