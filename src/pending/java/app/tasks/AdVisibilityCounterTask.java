/*
 * Counts how often each ad unit is reported visible, in maps shared through the tracker. It caps
 * the number of distinct units at 100 and records when the first unit became visible.
 */
package app.tasks;

import checks.Arguments;
import collection.SmallMap;

public final class AdVisibilityCounterTask implements Runnable {
    public final AdVisibilityTracker tracker;
    public final String adUnitId;
    public final long timestamp;
    
    public AdVisibilityCounterTask(AdVisibilityTracker tracker, final String adUnitId, final long timestamp) {
        this.adUnitId = adUnitId;
        this.timestamp = timestamp;
        this.tracker = tracker;
    }
    
    @Override
    public final void run() {
        AdVisibilityTracker tracker = this.tracker;
        tracker.checkInitialized();
        String adUnitId = this.adUnitId;
        Arguments.requireNotEmpty(adUnitId);
        SmallMap visibleCounts = tracker.visibleCounts;
        long timestamp = this.timestamp;
        // An empty map means no unit is tracked yet, so this task's timestamp becomes the
        // tracker's first visible time.
        if (visibleCounts.isEmpty()) {
            tracker.firstVisibleTime = timestamp;
        }
        Integer count = (Integer) visibleCounts.get(adUnitId);
        // A known unit only has its count raised; its `visibleSince` entry keeps the earlier
        // timestamp.
        if (count != null) {
            visibleCounts.put(adUnitId, count + 1);
        } else if (visibleCounts.count >= 100) {
            MeasurementLogger logger = ((MeasurementService) tracker.service).logger;
            MeasurementService.ensureInitialized(logger);
            logger.warning.log("Too many ads visible");
        } else {
            visibleCounts.put(adUnitId, 1);
            tracker.visibleSince.put(adUnitId, timestamp);
        }
    }
}
