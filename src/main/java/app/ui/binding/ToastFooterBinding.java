/*
 * Binds the settings toggle row from an already inflated view, keeping the row's FrameLayout and
 * its SwitchCompat.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

/** The settings toggle row (layout item_setting_toggle). */
public final class ToastFooterBinding implements ViewBinding {

  public final FrameLayout container;

  public final SwitchCompat toggle;

  public ToastFooterBinding(FrameLayout container, SwitchCompat toggle) {
    this.container = container;
    this.toggle = toggle;
  }

  @Override
  public FrameLayout getRoot() {
    return container;
  }

  public static ToastFooterBinding bind(View view) {
    // Nothing is checked here: a row without the toggle id gives a null toggle, and a root that is
    // not a FrameLayout throws ClassCastException.
    return new ToastFooterBinding((FrameLayout) view, view.findViewById(R.id.toggle));
  }
}
