/*
 * Holds the views of one headshot tile, found once inside an already inflated root: the picture, a
 * Lottie loading animation and the error, lock and selected overlays. bind is the only way to
 * build it, and getRoot hands back that same root.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.View;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class ItemHeadShotBinding implements ViewBinding {
  public final View rootView;
  public final ImageView image;
  public final LottieAnimationView loadingView;
  public final View errorView;
  public final View lockView;
  public final View selectedView;

  /**
   * findViewById searches the root's subtree by id, and an id absent from the layout leaves its
   * field null rather than failing here.
   */
  private ItemHeadShotBinding(View rootView) {
    this.rootView = rootView;
    this.image = rootView.findViewById(R.id.image);
    this.loadingView = rootView.findViewById(R.id.loading_view);
    this.errorView = rootView.findViewById(R.id.error_view);
    this.lockView = rootView.findViewById(R.id.lock_view);
    this.selectedView = rootView.findViewById(R.id.selected_view);
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static ItemHeadShotBinding bind(View rootView) {
    return new ItemHeadShotBinding(rootView);
  }
}
