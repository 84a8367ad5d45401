/*
 * Wraps the toolbar's status-bar frame and the Space inside it. bind makes sure the Space exists
 * and fails at once if it does not.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.viewbinding.ViewBinding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

/** The status-bar spacer at the top of a toolbar. */
public final class StatusBarBinding implements ViewBinding {

  public final FrameLayout rootView;

  public final Space space;

  public StatusBarBinding(FrameLayout rootView, Space space) {
    this.rootView = rootView;
    this.space = space;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The null check runs before the cast, so a missing toolbar_status_space throws
   * NullPointerException with the id's full resource name. Only after that must view be a
   * FrameLayout.
   */
  public static StatusBarBinding bind(View view) {
    Space space = view.findViewById(R.id.toolbar_status_space);
    if (space == null) {
      throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.toolbar_status_space));
    }
    return new StatusBarBinding((FrameLayout) view, space);
  }
}
