/*
 * Wraps the template player's root so the player can reach its video surface, still image and
 * Lottie animation as fields. bind finds them by id, and the constructor stores them.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

/** The template player's views: its surface, the still frame (image, imageFold) and the loading animation (lottie, placeholderView). */
public final class PlayerViewBinding implements ViewBinding {

  public final View rootView;
  public final SurfaceView surfaceView;
  public final ImageView image;
  public final ImageView imageFold;
  public final LottieAnimationView lottie;
  public final LottieAnimationView placeholderView;

  /**
   * Only four views come in: imageFold is the same ImageView as image, and placeholderView the
   * same animation as lottie, so each pair always refers to one view.
   */
  public PlayerViewBinding(View rootView, SurfaceView surfaceView, ImageView image, LottieAnimationView lottie) {
    this.rootView = rootView;
    this.surfaceView = surfaceView;
    this.image = image;
    this.imageFold = image;
    this.lottie = lottie;
    this.placeholderView = lottie;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Looks up the ids surfaceView, image and lottie. Each result is cast to its parameter's type,
   * so a view of another class under one of these ids throws ClassCastException here.
   */
  public static PlayerViewBinding bind(View rootView) {
    return new PlayerViewBinding(rootView, rootView.findViewById(R.id.surfaceView),
        rootView.findViewById(R.id.image), rootView.findViewById(R.id.lottie));
  }
}
