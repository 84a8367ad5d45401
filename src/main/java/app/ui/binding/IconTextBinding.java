/*
 * Binds a row made of an icon, an icon background and a text on a ConstraintLayout root, throwing
 * a NullPointerException named after the first missing child. ToastScreenBinding calls bind for
 * six of its rows, so a missing id in any of them aborts the whole screen binding.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.tasks.ViewBinder;
import androidx.viewbinding.ViewBinding;

public final class IconTextBinding implements ViewBinding {

  public final AppCompatImageView icon;

  public final AppCompatTextView text;

  public final ConstraintLayout rootView;

  public final ConstraintLayout container;

  public IconTextBinding(ConstraintLayout rootView, ConstraintLayout container,
      AppCompatImageView icon, AppCompatTextView text) {
    this.rootView = rootView;
    this.container = container;
    this.icon = icon;
    this.text = text;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static IconTextBinding bind(View rootView) {
    int id;
    missingId: {
      // The root doubles as container, so rootView and container are the same view. The cast runs
      // before any lookup, so a root of another type throws ClassCastException rather than the
      // missing-id error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.icon;
      AppCompatImageView icon = (AppCompatImageView) ViewBinder.findChildViewById(id, rootView);
      if (icon == null) {
        break missingId;
      }

      // Required to be present, but not kept in the binding
      id = R.id.icon_bg;
      AppCompatImageView iconBg = (AppCompatImageView) ViewBinder.findChildViewById(id, rootView);
      if (iconBg == null) {
        break missingId;
      }

      id = R.id.text;
      AppCompatTextView text = (AppCompatTextView) ViewBinder.findChildViewById(id, rootView);
      if (text == null) {
        break missingId;
      }

      return new IconTextBinding((ConstraintLayout) rootView, container, icon, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
