/*
 * Back-press callback for the gallery screen that picks one of three actions. It navigates back
 * when any fragment sits in a given container, finishes the activity when the panel is hidden, and
 * otherwise hides the panel with its exit animation.
 */
package app.gallery;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import androidx.activity.OnBackPressedCallback;
import app.data.ImageSourceUtil;
import base.HostActivity;
import navigation.FragmentNavigator;
import app.ui.binding.FragmentGalleryPanelBinding;

public final class BackPressedHandler extends OnBackPressedCallback {
    public final GalleryFragment host;

    public BackPressedHandler(GalleryFragment host) {
        // Passing true enables the callback from construction, so it handles every back press
        // while registered.
        super(true);
        this.host = host;
    }

    @Override // androidx.activity.OnBackPressedCallback
    public final void handleOnBackPressed() {
        GalleryFragment galleryFragment = this.host;
        // This lookup uses the activity's fragment manager, so a fragment in that container takes
        // precedence over the panel.
        if (galleryFragment.requireActivity().getSupportFragmentManager().findFragmentById(2131362139) != null) {
            FragmentNavigator fragmentNavigator = FragmentNavigator.INSTANCE;
            HostActivity requireHostActivity = galleryFragment.requireHostActivity();
            // The getClass call only touches the singleton, because navigateBack is static.
            fragmentNavigator.getClass();
            FragmentNavigator.navigateBack(requireHostActivity);
            return;
        }
        // A panel that is invisible or gone leaves nothing to close here, so the back press leaves
        // the screen.
        if (((FragmentGalleryPanelBinding) galleryFragment.getBinding()).panel.getVisibility() != View.VISIBLE) {
            // The image source's ready flag is cleared before the activity finishes. A null
            // activity skips finishing.
            ImageSourceUtil.INSTANCE.setReady(false);
            Activity activity = galleryFragment.getActivity();
            if (activity != null) {
                activity.finish();
                return;
            }
            return;
        }
        View panelBinding = ((FragmentGalleryPanelBinding) galleryFragment.getBinding()).panel;
        // The panel is set to GONE first, then the fragment's exit animation is started on it. A
        // null animation skips only the animation.
        if (panelBinding.getVisibility() != View.GONE) {
            panelBinding.setVisibility(View.GONE);
        }
        View panelBinding2 = ((FragmentGalleryPanelBinding) galleryFragment.getBinding()).panel;
        Animation exitAnimation = galleryFragment.exitAnimation;
        if (exitAnimation != null) {
            panelBinding2.startAnimation(exitAnimation);
        }
    }
}
