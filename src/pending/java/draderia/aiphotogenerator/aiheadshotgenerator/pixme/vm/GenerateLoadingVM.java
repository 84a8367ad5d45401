/*
 * Runs a generation task. startGenerate launches a GenerateJob and keeps its handle, and image
 * requests in flight are tracked in glideTargets. cancelLoading cancels and forgets those
 * requests, runs a Glide call for an activity that is still alive, and calls f(null) on the
 * enhance job; onCleared runs it with no activity. reportFailure records failures by type.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm;

import ag.u_2;

import android.app.Application;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.s_2;

import core.GenerateJob;

import event.SingleLiveEvent;

import f8.d0_2;

import image.GlideTarget;
import image.RequestFuture;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;
import kotlin.SynchronizedLazyImpl;

import model.GenerateState;
import model.TrackEvent;

import state.StateHolder;

import vf.a2_2;
import vf.p1_2;

public final class GenerateLoadingVM extends BaseViewModel {

    public a2_2 generateJob;
    public a2_2 enhanceJob;
    public final SingleLiveEvent<String> resultPath = new SingleLiveEvent<>();
    public final StateHolder<String> progressText = new StateHolder<>(null);
    public final s_2<GenerateState> stateLiveData2 = new s_2<>();
    public final s_2<Pair<Boolean, String>> resultLiveData = new s_2<>();
    /**
     * Built on first access from StateInitializer, which gives a MutableStateFlow starting at
     * false.
     */
    public final SynchronizedLazyImpl lazyStateHolder$delegate;
    public final long timeoutMillis;
    public final ConcurrentHashMap<GlideTarget<Drawable>, RequestFuture<Drawable>> glideTargets;

    public GenerateLoadingVM(Application app) {
        super(app);
        StateInitializer initializer = StateInitializer.instance;
        lazyStateHolder$delegate = new SynchronizedLazyImpl<>(initializer);
        // 60000 ms is 60 seconds.
        timeoutMillis = 60000L;
        glideTargets = new ConcurrentHashMap<>();
    }

    /**
     * activity must be non-null; cancelLoading checks for null before calling this.
     */
    public static boolean isActivityAlive(AppCompatActivity activity) {
        return !activity.isDestroyed() && !activity.isFinishing();
    }

    public static void reportFailure(int type, String errorMessage) {
        // Type 0 reports GenerateFail and type 1 reports Enhance_Fail; any other type records
        // nothing.
        if (type == 0) {
            u_2.d(TrackEvent.GenerateFail, errorMessage);
        } else if (type == 1) {
            u_2.d(TrackEvent.Enhance_Fail, errorMessage);
        }

    }

    @Override
    public final void onCleared() {
        // Passing null skips the activity-bound step, since no activity is available here.
        this.cancelLoading(null);
    }

    public final void cancelLoading(AppCompatActivity activity) {
        ConcurrentHashMap<GlideTarget<Drawable>, RequestFuture<Drawable>> targets = this.glideTargets;
        for (Map.Entry<GlideTarget<Drawable>, RequestFuture<Drawable>> entry : targets.entrySet()) {
            entry.getValue().cancel(true);
        }

        // The map is cleared only after the loop, so every tracked request has been cancelled
        // before it is dropped.
        targets.clear();
        if (activity != null && isActivityAlive(activity)) {
            com.bumptech.glide.c_2.d(activity).c(activity).r();
        }

        p1_2 job = this.enhanceJob;
        if (job != null) {
            job.f(null);
        }

    }

    public final void startGenerate(String targetTheme, LinkedHashMap params) {
        this.generateJob = d0_2.b(ve.a_2.d(this), null, null, new GenerateJob(this, targetTheme, params, null), 3);
    }
}
