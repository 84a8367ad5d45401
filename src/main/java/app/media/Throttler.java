package app.media;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keys are kept for the life of the process and are never removed.
 */
public final class Throttler {
    public static final ConcurrentHashMap<String, Long> lastRunTimes = new ConcurrentHashMap<>();

    /**
     * Checks whether an action is allowed to run based on a minimum time interval since its last execution.
     * <p>
     *     This method uses {@link SystemClock#elapsedRealtime()} to track the last execution time
     *     for a given action identified by a tag. If insufficient time has passed since the previous
     *     execution, or the stored time is {@code -1}, the method returns {@code false} and does not
     *     update the timestamp.
     * </p>
     * <p>
     *     Thread-safe via {@link ConcurrentHashMap}.
     * </p>
     *
     * @param minInterval      The minimum interval in milliseconds before the action is allowed again.
     * @param key a Unique key identifying the action to throttle.
     * @return {@code true} if the action is allowed to run, {@code false} otherwise.
     */
    public static boolean acquire(final int minInterval, final String key) {
        final Long now = SystemClock.elapsedRealtime();
        final ConcurrentHashMap<String, Long> map = lastRunTimes;

        Long last = map.get(key);
        // A missing key always runs. A stored -1 blocks that key permanently. For example, with
        // minInterval 500 and last 1000, now 1400 returns false and now 1500 returns true. A
        // refused call leaves the stored time unchanged, so the interval is measured from the last
        // allowed run.
        boolean shouldRun = (last == null) || (last != -1L && now - last >= minInterval);
        if (shouldRun) {
            shouldRun = (last == null) ? map.putIfAbsent(key, now) == null : map.replace(key, last, now);
        }

        return shouldRun;
    }
}
