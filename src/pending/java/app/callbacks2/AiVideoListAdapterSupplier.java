package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoListActivity;

import kotlin.jvm.functions.Function0;

/**
 * Creates the video adapter for the video list screen.
 */
public final class AiVideoListAdapterSupplier implements Function0 {
    public final AiVideoListActivity activity;

    public AiVideoListAdapterSupplier(AiVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int flag = AiVideoListActivity.DEFAULT_POSITION;
        VideoAdapter adapter = new VideoAdapter(activity);
        return adapter;
    }
}
