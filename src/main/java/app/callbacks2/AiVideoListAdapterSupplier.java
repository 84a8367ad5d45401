/*
 * A Function0 that builds a new VideoAdapter bound to the activity on every invoke, so the caller
 * holding it decides how often an adapter is created.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoListActivity;

import kotlin.jvm.functions.Function0;

/**
 * Creates the video adapter for the video list screen.
 */
public final class AiVideoListAdapterSupplier implements Function0<VideoAdapter> {
    public final AiVideoListActivity activity;

    public AiVideoListAdapterSupplier(AiVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final VideoAdapter invoke() {
        int flag = AiVideoListActivity.DEFAULT_POSITION;
        VideoAdapter adapter = new VideoAdapter(activity);
        return adapter;
    }
}
