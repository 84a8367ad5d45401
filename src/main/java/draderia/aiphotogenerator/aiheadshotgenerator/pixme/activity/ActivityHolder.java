/*
 * Wraps one AiVideoListActivity in a final field that the constructor sets once.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity;

public final class ActivityHolder {
    public final AiVideoListActivity activity;

    public ActivityHolder(AiVideoListActivity activity) {
        this.activity = activity;
    }
}
