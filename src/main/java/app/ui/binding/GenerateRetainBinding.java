/*
 * Holds views found inside a GenerateRetainView: four parallel image, card and animation slots,
 * plus title, subtitle and label texts. bind is the only factory. It searches an existing
 * GenerateRetainView rather than inflating anything, passes twenty lookups to the constructor,
 * then fills four extra fields the constructor does not take. None of the lookups is checked, so
 * an absent id leaves a null field that fails only when used.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.GenerateRetainView;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import androidx.viewbinding.ViewBinding;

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

  public final AppCompatImageView ivImage1, ivImage2, ivImage3, ivImage4;

  public final LottieAnimationView lottieView1, lottieView2, lottieView3, lottieView4;

  /**
   * These four fields are neither final nor constructor parameters. They stay null for an instance
   * built directly and are filled only by bind.
   */
  public View llOra, btnLeft, btnRight, yourPictureCard2;

  /**
   * image1 to image4 and animation1 to animation4 are stored in ivImage1 to ivImage4 and
   * lottieView1 to lottieView4, index for index.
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
    this.ivImage1 = image1;
    this.ivImage2 = image2;
    this.ivImage3 = image3;
    this.ivImage4 = image4;
    this.lottieView1 = animation1;
    this.lottieView2 = animation2;
    this.lottieView3 = animation3;
    this.lottieView4 = animation4;
  }

  @Override
  public final View getRoot() {
    return root;
  }

  /**
   * root must already contain its inflated children, since every lookup is a findViewById on its
   * subtree.
   */
  public static GenerateRetainBinding bind(GenerateRetainView root) {
    // Each result is cast to its parameter type, so a view of the wrong class throws
    // ClassCastException here, while a missing id yields null.
    GenerateRetainBinding b = new GenerateRetainBinding(root, root.findViewById(R.id.title_text),
        root.findViewById(R.id.subtitle_text), root.findViewById(R.id.content_layout),
        root.findViewById(R.id.iv_image1), root.findViewById(R.id.iv_image2),
        root.findViewById(R.id.iv_image3), root.findViewById(R.id.iv_image4),
        root.findViewById(R.id.card1), root.findViewById(R.id.card2),
        root.findViewById(R.id.card3), root.findViewById(R.id.card4),
        root.findViewById(R.id.lottie_view1), root.findViewById(R.id.lottie_view2),
        root.findViewById(R.id.lottie_view3), root.findViewById(R.id.lottie_view4),
        root.findViewById(R.id.frame_container), root.findViewById(R.id.label1),
        root.findViewById(R.id.label2), root.findViewById(R.id.label3));
    // These run after the constructor returns and are the only writes to the mutable fields. Ids
    // differ from field names: ll_ora fills llOra, fl_home fills btnLeft, fl_re fills btnRight and
    // fl_save fills yourPictureCard2.
    b.llOra = root.findViewById(R.id.ll_ora);
    b.btnLeft = root.findViewById(R.id.fl_home);
    b.btnRight = root.findViewById(R.id.fl_re);
    b.yourPictureCard2 = root.findViewById(R.id.fl_save);
    return b;
  }
}
