/*
 * A Function1 observer whose case id fixes both the host type and the type of the incoming value.
 * Case 0 expects a Boolean for AiVideoActivity, case 1 an Integer for SplashGuideActivity, and any
 * other id a FaceData for FaceChooserFragment. Each path returns Unit.INSTANCE, which lets it
 * serve where Kotlin expects a Unit-returning function. The casts throw if an id is paired with
 * the wrong host or value.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoActivity;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.SplashGuideActivity;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.repository.FaceInfo2;

import app.ui.binding.FaceChooserBinding;
import app.ui.binding.SplashGuideBinding;
import app.crop.FaceChooserFragment;
import crop.FaceChooserRunnable;
import app.data.FaceData;
import app.viewmodel.StepViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Shared observer for AiVideoActivity, SplashGuideActivity and FaceChooserFragment, chosen by the case id.
 */
public final class ActivityEventHandler implements Function1 {
    /**
     * 0 and 1 have their own cases, and every other value is handled by the face chooser code
     * after the switch.
     */
    public final int caseId;
    public final Object target;

    public ActivityEventHandler(int caseId, Object target) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        int currentCase = this.caseId;
        Object act = this.target;

        switch (currentCase) {
            case 0: {
                AiVideoActivity activity = (AiVideoActivity) act;
                Boolean isLoading = (Boolean) value;
                int idx = AiVideoActivity.INITIAL_SELECTION;
                // A null loading flag is ignored rather than forwarded, so the progress view keeps
                // its current state.
                if (isLoading == null) {
                    return Unit.INSTANCE;
                }
                activity.setProgressVisible(isLoading);
                return Unit.INSTANCE;
            }
            case 1: {
                SplashGuideActivity activity = (SplashGuideActivity) act;
                Integer step = (Integer) value;
                int idx = SplashGuideActivity.DEFAULT_INDEX;
                // This path only ever enables the next button and never disables it, and it does
                // nothing once the button is already enabled.
                if (!((SplashGuideBinding) activity.getVb()).nextButton.isEnabled()) {
                    ((StepViewModel) activity.getVm()).getClass();
                    // The step test is handed to StepViewModel, which receives the boxed value as
                    // it arrived.
                    if (StepViewModel.isNonZeroStep(step)) {
                        ((SplashGuideBinding) activity.getVb()).nextButton.setEnabled(true);
                    }
                }
                return Unit.INSTANCE;
            }
        }

        FaceChooserFragment fragment = (FaceChooserFragment) act;
        // The value must be non-null here, because getFaceInfo is called on it directly.
        FaceData faceData = (FaceData) value;
        FaceInfo2 facePack = faceData.getFaceInfo();
        // A missing face pack, or a count of 0 or 1, skips the chooser. For example, a count of 2
        // posts the runnable.
        boolean multipleFaces = facePack != null && facePack.getNum() > 1;

        // Posting to faceView puts the work on the view's UI-thread queue instead of running it
        // inside this observer call.
        if (multipleFaces) {
            ((FaceChooserBinding) fragment.getBinding()).faceView.post(new FaceChooserRunnable(fragment, faceData, facePack));
        }
        return Unit.INSTANCE;
    }

}
