/*
 * Updates a tab's custom view when tab selection changes. A selected tab shows its title and hides
 * its subtitle, and an unselected tab does the opposite. Both handlers bind InfoPanelBinding to
 * the custom view and return early for a null tab or a tab without a custom view. Reselection does
 * nothing.
 */
package app.gallery;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import app.tasks.StringDecoder;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.tabs.TabLayout;

import app.ui.binding.InfoPanelBinding;

public final class TabIconListener implements TabLayout.OnTabSelectedListener {
    @Override // com.google.android.material.tabs.TabLayout.BaseOnTabSelectedListener
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override // com.google.android.material.tabs.TabLayout.BaseOnTabSelectedListener
    public final void onTabSelected(TabLayout.Tab tab) {
        View view;
        if (tab == null || (view = tab.getCustomView()) == null) {
            return;
        }
        InfoPanelBinding infoPanelBindingBind = InfoPanelBinding.bind(view);
        AppCompatImageView icon = infoPanelBindingBind.icon;
        StringDecoder.decode("", "");
        // INVISIBLE rather than GONE keeps the hidden text's space, so the tab's layout does not
        // shift between states.
        infoPanelBindingBind.title.setVisibility(View.VISIBLE);
        infoPanelBindingBind.subtitle.setVisibility(View.INVISIBLE);
        // Only a visible icon gets the selected drawable; a hidden icon keeps its current image.
        if (icon.getVisibility() == View.VISIBLE) {
            icon.setImageResource(R.drawable.ic_gallery_tab_selected);
        }
    }

    @Override // com.google.android.material.tabs.TabLayout.BaseOnTabSelectedListener
    public final void onTabUnselected(TabLayout.Tab tab) {
        View view;
        if (tab == null || (view = tab.getCustomView()) == null) {
            return;
        }
        InfoPanelBinding infoPanelBindingBind = InfoPanelBinding.bind(view);
        View icon = infoPanelBindingBind.icon;
        StringDecoder.decode("", "");
        infoPanelBindingBind.title.setVisibility(View.INVISIBLE);
        infoPanelBindingBind.subtitle.setVisibility(View.VISIBLE);
        // A visible icon on a tab that is no longer selected turns back to 0 degrees over 500 ms.
        // This undoes a 180 degree turn such as the one PanelToggleListener applies.
        if (icon.getVisibility() == View.VISIBLE && !tab.isSelected()) {
            icon.animate().rotation(0.0f).setDuration(500L).start();
        }
    }
}
