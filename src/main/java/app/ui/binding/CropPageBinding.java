/*
 * Inflates fragment_screen_preview with no parent and keeps its FrameLayout root with the
 * preview_image and preview_loading children, each found once by id.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

/** One photo shown full size, with a loading mark until it is drawn (ScreenPreviewFragment). */
public final class CropPageBinding implements ViewBinding {

  public final FrameLayout rootView;

  public final ImageView imageView;

  public final View loadingLayout;

  public CropPageBinding(FrameLayout rootView, ImageView imageView, View loadingLayout) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.loadingLayout = loadingLayout;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static CropPageBinding inflate(LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.fragment_screen_preview, null, false);
    // The cast throws ClassCastException if the layout's root is not a FrameLayout; loadingLayout
    // is typed as a plain View, so any view kind can fill it.
    return new CropPageBinding((FrameLayout) root, root.findViewById(R.id.preview_image),
        root.findViewById(R.id.preview_loading));
  }
}
