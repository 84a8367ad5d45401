/*
 * Inflates one item_crop_thumbnail cell and keeps its FrameLayout root with the single image
 * inside, so an adapter can set each thumbnail without searching the tree again.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

/** One face thumbnail in the face chooser's strip. */
public final class CropThumbnailBinding implements ViewBinding {

  public final FrameLayout root;

  public final ImageView imageView;

  public CropThumbnailBinding(FrameLayout root, ImageView imageView) {
    this.root = root;
    this.imageView = imageView;
  }

  @Override
  public final View getRoot() {
    return root;
  }

  public static CropThumbnailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
    // Inflated against parent for its layout params but attached only when attach is true, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_crop_thumbnail, parent, false);
    if (attach) {
      parent.addView(root);
    }
    return new CropThumbnailBinding((FrameLayout) root, root.findViewById(R.id.crop_thumbnail_image));
  }
}
