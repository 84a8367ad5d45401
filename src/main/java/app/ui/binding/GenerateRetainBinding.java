package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.GenerateRetainView;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of a GenerateRetainView layout; getRoot returns the GenerateRetainView itself,
 * not a wrapper around it.
 */
public final class GenerateRetainBinding implements ViewBinding {

  public final CardView card1;

  public final CardView card2;

  public final CardView card3;

  public final CardView card4;

  public final ConstraintLayout contentLayout;

  public final FrameLayout frameContainer;

  public final TextView label1;

  public final TextView label2;

  public final TextView label3;

  public final GenerateRetainView root;

  public final TextView subtitleText;

  public final TextView titleText;

  /**
   * Arguments are positional and many share a type (five TextViews, four CardViews), so swapping
   * two still compiles and binds the wrong view. Nothing here checks for null.
   */
  public GenerateRetainBinding(GenerateRetainView rootView, TextView titleText,
      TextView subtitleText, ConstraintLayout contentLayout, AppCompatImageView image1,
      AppCompatImageView image2, AppCompatImageView image3, AppCompatImageView image4,
      CardView card1, CardView card2, CardView card3, CardView card4,
      LottieAnimationView animation1, LottieAnimationView animation2,
      LottieAnimationView animation3, LottieAnimationView animation4,
      FrameLayout frameContainer, TextView label1, TextView label2, TextView label3) {
    this.root = rootView;
    this.card1 = card1;
    this.card2 = card2;
    this.card3 = card3;
    this.card4 = card4;
    this.contentLayout = contentLayout;
    this.frameContainer = frameContainer;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  public final View getRoot() {
    return root;
  }
}
