/*
 * Holds the LiveData a save screen observes for its state and toast text, plus a start timestamp
 * used to keep the screen visible for at least one second. Callers set startTime when the display
 * begins, then call ensureMinDisplayTime from a coroutine, which delays only for the time still
 * missing.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import kotlin.coroutines.Continuation;

import state.SaveState;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import checks.KotlinIntrinsics;

import timing.Delay;

import kotlin.Unit;

public final class SaveVM extends BaseViewModel {

    public final MutableLiveData<SaveState> saveState = new MutableLiveData<>();

    public final MutableLiveData<String> toastMessage = new MutableLiveData<>();

    public final int minDisplayTime = 1000;

    public long startTime;

    public SaveVM(Application application) {
        super(application);
        KotlinIntrinsics.checkNotNullParameter("app", application);
    }

    /**
     * Suspends until at least minDisplayTime ms have passed since startTime, if requested.
     */
    public static final Object ensureMinDisplayTime(SaveVM saveVM, boolean shouldWait, Continuation continuation) {
        Object delayResult;
        Unit unit = Unit.INSTANCE;
        if (shouldWait) {
            // This is elapsed time, not a clock reading: a startTime 300 ms ago gives 300, so 700
            // ms remain to wait.
            long currentTimeMillis = System.currentTimeMillis() - saveVM.startTime;
            long remaining = saveVM.minDisplayTime - currentTimeMillis;
            // If more than a second has already passed, remaining goes negative and is clamped, so
            // no delay is made.
            if (remaining < 0) {
                remaining = 0;
            }
            // Delay's COROUTINE_SUSPENDED marker is passed up so the caller suspends; an immediate
            // delay result or no wait returns Unit.
            if (remaining <= 0 || (delayResult = Delay.delay(remaining, continuation)) != CoroutineSingletons.COROUTINE_SUSPENDED) {
                return unit;
            }
            return delayResult;
        }
        return unit;
    }
}
