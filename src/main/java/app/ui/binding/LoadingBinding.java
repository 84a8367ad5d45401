/*
 * Inflates purchase_loading on its own, with no parent, then finds the panel, content column,
 * Lottie animation, view flipper and text inside it. The root is not attached anywhere, so the
 * caller has to add it to a view before it shows.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class LoadingBinding implements ViewBinding {

  public final FrameLayout root;

  public final LinearLayout loadingPanel;

  public final LinearLayout loadingContent;

  public final LottieAnimationView loadingAnimation;

  public final ViewFlipper loadingFlipper;

  public final TextView loadingText;

  /**
   * Each lookup returns null instead of throwing when its id is missing from the layout.
   */
  private LoadingBinding(FrameLayout root) {
    this.root = root;
    this.loadingPanel = root.findViewById(R.id.loading_panel);
    this.loadingContent = root.findViewById(R.id.loading_content);
    this.loadingAnimation = root.findViewById(R.id.loading_animation);
    this.loadingFlipper = root.findViewById(R.id.loading_flipper);
    this.loadingText = root.findViewById(R.id.loading_text);
  }

  @Override
  public final View getRoot() {
    return root;
  }

  public static LoadingBinding inflate(LayoutInflater inflater) {
    // With a null parent, the root's own layout attributes are not applied against any container.
    // The cast needs the layout's root element to be a FrameLayout.
    return new LoadingBinding((FrameLayout) inflater.inflate(R.layout.purchase_loading, null, false));
  }
}
