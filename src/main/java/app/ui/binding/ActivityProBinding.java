/*
 * Holds typed references to the views of the pro screen, found once by id from the inflated
 * FrameLayout root. It has three parallel plan groups, each with a container, an animation view
 * and a price text. These are followed by status, buy and restore views, a loading overlay with
 * its indicator, and a view flipper. The binding only looks views up; it sets no listener and no
 * text.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class ActivityProBinding implements ViewBinding {

  public final FrameLayout rootView;

  public final ConstraintLayout mainLayout;

  public final View closeButton;

  public final View firstPlan;

  public final View secondPlan;

  public final View thirdPlan;

  /**
   * firstPlanView, secondPlanView and thirdPlanView are animation views that match the plan
   * containers above in order.
   */
  public final LottieAnimationView firstPlanView;

  public final LottieAnimationView secondPlanView;

  public final LottieAnimationView thirdPlanView;

  public final TextView firstPriceText;

  public final TextView secondPriceText;

  public final TextView thirdPriceText;

  public final TextView statusText;

  public final TextView buyButton;

  public final TextView restoreButton;

  public final FrameLayout loadingOverlay;

  public final LottieAnimationView loadingIndicator;

  public final ViewFlipper viewFlipper;

  /**
   * Private, so instances come only from inflate. Any id absent from the layout leaves its field
   * null.
   */
  private ActivityProBinding(FrameLayout rootView) {
    this.rootView = rootView;
    this.mainLayout = rootView.findViewById(R.id.pro_main_layout);
    this.closeButton = rootView.findViewById(R.id.pro_close);
    this.firstPlan = rootView.findViewById(R.id.pro_plan_first);
    this.secondPlan = rootView.findViewById(R.id.pro_plan_second);
    this.thirdPlan = rootView.findViewById(R.id.pro_plan_third);
    this.firstPlanView = rootView.findViewById(R.id.pro_plan_first_anim);
    this.secondPlanView = rootView.findViewById(R.id.pro_plan_second_anim);
    this.thirdPlanView = rootView.findViewById(R.id.pro_plan_third_anim);
    this.firstPriceText = rootView.findViewById(R.id.pro_plan_first_price);
    this.secondPriceText = rootView.findViewById(R.id.pro_plan_second_price);
    this.thirdPriceText = rootView.findViewById(R.id.pro_plan_third_price);
    this.statusText = rootView.findViewById(R.id.pro_status);
    this.buyButton = rootView.findViewById(R.id.pro_buy);
    this.restoreButton = rootView.findViewById(R.id.pro_restore);
    this.loadingOverlay = rootView.findViewById(R.id.pro_loading_overlay);
    this.loadingIndicator = rootView.findViewById(R.id.pro_loading_indicator);
    this.viewFlipper = rootView.findViewById(R.id.pro_view_flipper);
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static ActivityProBinding inflate(LayoutInflater inflater) {
    // The layout root must be a FrameLayout, or the cast throws. The root is inflated without a
    // parent, so the caller attaches it.
    return new ActivityProBinding((FrameLayout) inflater.inflate(R.layout.activity_pro, null, false));
  }
}
