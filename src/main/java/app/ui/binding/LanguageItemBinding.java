/*
 * Bundles the root and four child views of one ratio-strip entry, all found by the caller, and
 * getRoot returns the ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** One crop ratio in the crop screen's ratio strip: its icon, Pro badge and name. */
public final class LanguageItemBinding implements ViewBinding {

  public final ConstraintLayout root;

  public final ImageView badge;

  public final ImageView icon;

  public final ImageView image;

  public final TextView title;

  /**
   * badge, icon and image are all ImageViews, so the compiler does not catch them being passed in
   * the wrong order.
   */
  public LanguageItemBinding(ConstraintLayout root, ImageView badge, ImageView icon, ImageView image, TextView title) {
    this.root = root;
    this.badge = badge;
    this.icon = icon;
    this.image = image;
    this.title = title;
  }

  @Override
  public final View getRoot() {
    return root;
  }
}
