/*
 * Binds a ConstraintLayout root holding one required label text and throws a NullPointerException
 * naming label when it is missing. GalleryPageBinding builds one of these for its filter view
 * during its own inflate.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.tasks.ViewBinder;
import androidx.viewbinding.ViewBinding;

public final class TextLayoutBinding implements ViewBinding {

  public final AppCompatTextView label;

  public final ConstraintLayout rootView;

  public final ConstraintLayout container;

  public TextLayoutBinding(ConstraintLayout rootView, AppCompatTextView label,
      ConstraintLayout container) {
    this.rootView = rootView;
    this.label = label;
    this.container = container;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static TextLayoutBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.label;
      AppCompatTextView label = (AppCompatTextView) ViewBinder.findChildViewById(id, rootView);
      if (label == null) {
        break missingId;
      }

      // The root is passed as both rootView and container, so the two fields hold the same object.
      // A non-ConstraintLayout root throws ClassCastException here.
      return new TextLayoutBinding((ConstraintLayout) rootView, label, (ConstraintLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
