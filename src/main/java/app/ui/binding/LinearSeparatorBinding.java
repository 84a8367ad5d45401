/*
 * Binds a LinearLayout root and its single required separator child, which may be any View type.
 * If the separator is absent, it throws a NullPointerException naming that id.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.View;
import android.widget.LinearLayout;

import app.tasks.ViewBinder;
import androidx.viewbinding.ViewBinding;

public final class LinearSeparatorBinding implements ViewBinding {

  public final LinearLayout linearLayout;

  public final LinearLayout rootView;

  public final View separator;

  public LinearSeparatorBinding(LinearLayout rootView,
      LinearLayout linearLayout, View separator) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.separator = separator;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static LinearSeparatorBinding bind(View rootView) {
    int id;
    missingId: {
      // The root is stored twice, as rootView and linearLayout, so both fields name the same view.
      // This cast runs before the lookup, so a wrong root type fails with ClassCastException
      // first.
      LinearLayout linearLayout = (LinearLayout) rootView;

      id = R.id.separator;
      View separator = ViewBinder.findChildViewById(id, rootView);
      if (separator == null) {
        break missingId;
      }

      return new LinearSeparatorBinding((LinearLayout) rootView, linearLayout, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
