/*
 * Clears the three fields of the shared StateHolder and then drops its static instance; onComplete
 * does the same by calling reset.
 */
package app.core;

import app.state.StateHolder;

public final class ResetAction {
    public final void reset() {
        StateHolder holder = StateHolder.getInstance();
        holder.primary = null;
        holder.secondary = null;
        holder.tertiary = null;
        StateHolder.instance = null;
    }

    public final void onComplete() {
        reset();
    }
}
