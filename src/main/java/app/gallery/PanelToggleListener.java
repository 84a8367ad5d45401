/*
 * Click listener for a tab view in the gallery pager. Every click switches the view pager to this
 * tab's position. A click on the first tab while it is already current also toggles the gallery
 * fragment's panel. The toggle rotates the tab icon toward the new state, then shows or hides the
 * panel with the matching enter or exit animation.
 */
package app.gallery;

import android.view.View;
import android.view.animation.Animation;

import app.ui.binding.FragmentGalleryAllBinding;
import app.ui.binding.FragmentGalleryPanelBinding;
import app.ui.binding.InfoPanelBinding;

public final class PanelToggleListener implements View.OnClickListener {
    public final GalleryAllFragment fragment;
    /**
     * This is the pager page index the tab selects. It is also compared with currentTab to detect
     * a repeat click on tab 0.
     */
    public final int position;
    public final InfoPanelBinding binding;

    public PanelToggleListener(int i, GalleryAllFragment galleryAllFragment, InfoPanelBinding infoPanelBinding) {
        this.position = i;
        this.fragment = galleryAllFragment;
        this.binding = infoPanelBinding;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.position;
        GalleryAllFragment galleryAllFragment = this.fragment;
        // Only position 0 toggles, and only when it is already current. For example, clicking tab
        // 0 while tab 2 is current just switches pages.
        if (i == 0 && galleryAllFragment.currentTab == i) {
            // The icon follows the state the panel is about to take. A visible panel will hide, so
            // the icon turns back to 0 degrees; otherwise it turns to 180 degrees over 500 ms.
            if (((FragmentGalleryPanelBinding) galleryAllFragment.getPagerAdapter().galleryFragment.getBinding()).panel.getVisibility() == View.VISIBLE) {
                this.binding.icon.animate().rotation(0.0f).setDuration(500L).start();
            } else {
                this.binding.icon.animate().rotation(180.0f).setDuration(500L).start();
            }
            GalleryFragment galleryFragment = galleryAllFragment.getPagerAdapter().galleryFragment;
            if (((FragmentGalleryPanelBinding) galleryFragment.getBinding()).panel.getVisibility() == View.VISIBLE) {
                View panelBinding = ((FragmentGalleryPanelBinding) galleryFragment.getBinding()).panel;
                // setVisibility runs only when the state actually changes. A null panel skips both
                // the change and the animation.
                if (panelBinding != null && panelBinding.getVisibility() != View.GONE) {
                    panelBinding.setVisibility(View.GONE);
                }
                View panelBinding2 = ((FragmentGalleryPanelBinding) galleryFragment.getBinding()).panel;
                Animation exitAnimation = galleryFragment.exitAnimation;
                if (panelBinding2 != null && exitAnimation != null) {
                    panelBinding2.startAnimation(exitAnimation);
                }
            } else {
                // The show path mirrors the hide path: the panel is made visible before the enter
                // animation starts.
                View panelBinding3 = ((FragmentGalleryPanelBinding) galleryFragment.getBinding()).panel;
                if (panelBinding3 != null && panelBinding3.getVisibility() != View.VISIBLE) {
                    panelBinding3.setVisibility(View.VISIBLE);
                }
                View panelBinding4 = ((FragmentGalleryPanelBinding) galleryFragment.getBinding()).panel;
                Animation enterAnimation = galleryFragment.enterAnimation;
                if (panelBinding4 != null && enterAnimation != null) {
                    panelBinding4.startAnimation(enterAnimation);
                }
            }
        }
        ((FragmentGalleryAllBinding) galleryAllFragment.getBinding()).viewPager.setCurrentItem(i);
    }
}
