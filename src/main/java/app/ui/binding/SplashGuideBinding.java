/*
 * Inflates activity_splash_guide with no parent and finds the pager, start layout, Lottie view,
 * title and subtitle, navigation row, page indicator, next button and skip text. Two fields are
 * filled by copying an earlier lookup instead of searching again.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.zhpan.indicator.IndicatorView;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

/**
 * Binding of activity_splash_guide. The page listeners know the same views as nextButton and
 * titleView that the activity calls btnNext and titleText.
 */
public final class SplashGuideBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final ViewPager2 viewPager;
  public final FrameLayout startLayout;
  public final LottieAnimationView lottieView;
  public final TextView titleText;
  public final TextView titleView;
  public final TextView subtitleView;
  public final LinearLayout navContainer;
  public final IndicatorView indicator;
  public final Button btnNext;
  public final Button nextButton;
  public final TextView tvSkip;

  /**
   * The cast in inflate needs the layout's root element to be a ConstraintLayout, and any id
   * missing below it leaves its field null.
   */
  private SplashGuideBinding(ConstraintLayout root) {
    rootView = root;
    viewPager = root.findViewById(R.id.viewPager);
    startLayout = root.findViewById(R.id.startLayout);
    lottieView = root.findViewById(R.id.lottieView);
    titleText = root.findViewById(R.id.titleText);
    // titleView copies the titleText reference after that lookup, so text or visibility set
    // through either name shows on the same TextView.
    titleView = titleText;
    // The field is named subtitleView, but its id is subtitleText, so a rename must change the id
    // here.
    subtitleView = root.findViewById(R.id.subtitleText);
    navContainer = root.findViewById(R.id.navContainer);
    indicator = root.findViewById(R.id.indicator);
    btnNext = root.findViewById(R.id.btnNext);
    // nextButton copies btnNext in the same way, so a click listener set through one name replaces
    // one set through the other.
    nextButton = btnNext;
    tvSkip = root.findViewById(R.id.tvSkip);
  }

  public static SplashGuideBinding inflate(LayoutInflater inflater) {
    // The layout's root element must be a ConstraintLayout, or the cast throws ClassCastException.
    return new SplashGuideBinding((ConstraintLayout) inflater.inflate(R.layout.activity_splash_guide, null, false));
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
