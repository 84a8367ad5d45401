/*
 * Gives typed access to the icon, title and message views of a custom toast. inflate adds the
 * toast layout straight into the given parent and then calls bind on that parent, so the binding's
 * root is the caller's container rather than a new view; bind can also wrap a tree built
 * elsewhere.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class CustomLongerToastBinding implements ViewBinding {

  public final View rootView;

  public final LinearLayout toastRlImage;

  public final ImageView toastIvIcon;

  public final TextView tvTitle;

  public final TextView toastTvMessage;

  public CustomLongerToastBinding(View rootView, LinearLayout toastRlImage, ImageView toastIvIcon,
      TextView tvTitle, TextView toastTvMessage) {
    this.rootView = rootView;
    this.toastRlImage = toastRlImage;
    this.toastIvIcon = toastIvIcon;
    this.tvTitle = tvTitle;
    this.toastTvMessage = toastTvMessage;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /** Inflates the toast's views as children of parent (a merge layout). */
  public static CustomLongerToastBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // The two-argument inflate attaches to parent whenever parent is not null, so no separate
    // addView call follows.
    inflater.inflate(R.layout.custom_longer_toast_video, parent);
    return bind(parent);
  }

  public static CustomLongerToastBinding bind(View rootView) {
    return new CustomLongerToastBinding(rootView,
        rootView.findViewById(R.id.toastRlImage), rootView.findViewById(R.id.toastIvIcon),
        rootView.findViewById(R.id.tvTitle), rootView.findViewById(R.id.toastTvMessage));
  }
}
