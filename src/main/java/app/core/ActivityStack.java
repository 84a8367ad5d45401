/*
 * Keeps static lists of open activities and closes the first listed activity whose runtime class
 * matches a given class exactly; finish only forwards to finishActivity.
 */
package app.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;

public final class ActivityStack {

    public static final ArrayList<Activity> activities = new ArrayList<>();

    public static final ArrayList<Activity> activityLock = new ArrayList<>();

    /** Screens left behind by a flow, closed later by {@link #finishActivity}: the same list as {@link #activityLock}. */
    public static final ArrayList<Activity> removedActivities = activityLock;

    public static void finish(Class<? extends Activity> cls) {
        finishActivity(cls);
    }

    /**
     * Matching uses exact class equality, so subclasses of cls are not closed, and only the first
     * match in insertion order is removed and finished. Returning at once keeps the iterator from
     * advancing over the changed list.
     */
    public static void finishActivity(Class<? extends Activity> cls) {
        synchronized (activityLock) {
            Iterator<Activity> it = activityLock.iterator();
            while (it.hasNext()) {
                Activity next = it.next();
                if (next.getClass().equals(cls)) {
                    synchronized (activityLock) {
                        activityLock.remove(next);
                    }
                    next.finish();
                    return;
                }
            }
        }
    }
}
