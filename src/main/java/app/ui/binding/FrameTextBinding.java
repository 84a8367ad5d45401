/*
 * Inflates a layout whose FrameLayout root wraps one required TextView and returns both in a
 * binding. If the frame_text child is absent, it throws a NullPointerException carrying that id's
 * resource name.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.tasks.ViewBinder;
import androidx.viewbinding.ViewBinding;

public final class FrameTextBinding implements ViewBinding {

  public final FrameLayout rootView;

  public final TextView text;

  public FrameTextBinding(FrameLayout rootView, TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static FrameTextBinding inflate(LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.layout_frame_text, null, false);
    int id;
    missingId: {
      id = R.id.frame_text;
      TextView text = (TextView) ViewBinder.findChildViewById(id, rootView);
      if (text == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other type makes this cast throw ClassCastException.
      return new FrameTextBinding((FrameLayout) rootView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
