/*
 * Wraps a video item's root and finds its Media3 PlayerView, its fold image and two separate
 * Lottie views, lottieView and bufferingView.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.View;
import android.widget.ImageView;

import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class VideoViewBinding implements ViewBinding {

  public final View rootView;

  public final PlayerView playerView;

  public final ImageView imageFold;

  public final LottieAnimationView lottieView;

  public final LottieAnimationView bufferingView;

  /**
   * Unlike PlayerViewBinding, each of the five views is a distinct argument, so no field here is
   * an alias of another.
   */
  public VideoViewBinding(View rootView, PlayerView playerView, ImageView imageFold,
      LottieAnimationView lottieView, LottieAnimationView bufferingView) {
    this.rootView = rootView;
    this.playerView = playerView;
    this.imageFold = imageFold;
    this.lottieView = lottieView;
    this.bufferingView = bufferingView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static VideoViewBinding bind(View rootView) {
    // A missing id leaves its field null. A view whose class does not match its parameter's type
    // throws ClassCastException.
    return new VideoViewBinding(rootView, rootView.findViewById(R.id.playerView),
        rootView.findViewById(R.id.imageFold), rootView.findViewById(R.id.lottieView),
        rootView.findViewById(R.id.bufferingView));
  }
}
