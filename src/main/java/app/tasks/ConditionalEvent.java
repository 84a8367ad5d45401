/*
 * Holds an event record keyed by app id and origin, with its creation time, a trigger flag and a
 * time to live; only `active` can change after construction.
 */
package app.tasks;

public final class ConditionalEvent {
    public boolean active;
    public final String appId;
    public final String origin;
    public final long creationTimestamp;
    public final boolean triggerEventFlag;
    public final long timeToLive;
    
    /**
     * Shorthand that leaves the trigger flag false and the time to live at zero.
     */
    public ConditionalEvent(long creationTimestamp, String appId, String origin) {
        this(appId, origin, creationTimestamp, false, 0L);
    }
    
    public ConditionalEvent(String appId, String origin, long creationTimestamp, boolean triggerEventFlag, long timeToLive) {
        this.appId = appId;
        this.origin = origin;
        this.creationTimestamp = creationTimestamp;
        // Every event starts inactive, whatever arguments are given.
        this.active = false;
        this.triggerEventFlag = triggerEventFlag;
        this.timeToLive = timeToLive;
    }
}
