/*
 * Wraps the fragment_splash_guide layout, whose views form a guide area with three Lottie
 * animations and a goal area with three card and label pairs. The private constructor looks up
 * every child from the FrameLayout root, so inflate is the only entry point; it inflates against
 * parent and attaches only on request.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

/** Binding of fragment_splash_guide: the animations of a guide page and the three goal cards. */
public final class FragmentSplashGuideBinding implements ViewBinding {
  public final FrameLayout rootView;
  public final FrameLayout guideContent;
  public final LottieAnimationView mainAnimation;
  public final LottieAnimationView secondAnimation;
  public final LottieAnimationView footerAnimation;
  public final LinearLayout goalContent;
  public final CardView goalCard1;
  public final CardView goalCard2;
  public final CardView goalCard3;
  public final TextView goalLabel1;
  public final TextView goalLabel2;
  public final TextView goalLabel3;

  private FragmentSplashGuideBinding(FrameLayout root) {
    rootView = root;
    guideContent = root.findViewById(R.id.guideContent);
    mainAnimation = root.findViewById(R.id.mainAnimation);
    secondAnimation = root.findViewById(R.id.secondAnimation);
    footerAnimation = root.findViewById(R.id.footerAnimation);
    goalContent = root.findViewById(R.id.goalContent);
    // The card ids use underscores, goal_card_1 to goal_card_3, while the label ids do not,
    // goalLabel1 to goalLabel3; a renamed id must be changed here to match.
    goalCard1 = root.findViewById(R.id.goal_card_1);
    goalCard2 = root.findViewById(R.id.goal_card_2);
    goalCard3 = root.findViewById(R.id.goal_card_3);
    goalLabel1 = root.findViewById(R.id.goalLabel1);
    goalLabel2 = root.findViewById(R.id.goalLabel2);
    goalLabel3 = root.findViewById(R.id.goalLabel3);
  }

  public static FragmentSplashGuideBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params without attaching; the next step adds it once when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_splash_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentSplashGuideBinding((FrameLayout) root);
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
