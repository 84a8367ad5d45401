package app.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;

public final class ActivityStack {

    public static final ArrayList<Activity> activities = new ArrayList<>();

    public static final ArrayList<Activity> activityLock = new ArrayList<>();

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
