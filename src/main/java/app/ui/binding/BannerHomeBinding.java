/*
 * Holds sixteen views of one screen section as public final fields so callers can reach each child
 * without repeated lookups. It has no inflate or bind method, so an instance exists only where
 * other code finds the views itself and calls the constructor. The constructor stores each
 * argument as given, null or not. getRoot hands back the ConstraintLayout passed first.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.MarqueeRecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.zhpan.bannerview.BannerViewPager;

import androidx.viewbinding.ViewBinding;

public final class BannerHomeBinding implements ViewBinding {

  public final ConstraintLayout rootView;

  public final BannerViewPager banner;

  public final ConstraintLayout container;

  public final View divider;

  public final View bottomDivider;

  public final ImageView imageView;

  public final LinearLayoutCompat topBar;

  public final LinearLayoutCompat bottomBar;

  public final LinearLayout linearLayout;

  public final LottieAnimationView animation;

  public final ProgressBar progressBar;

  public final MarqueeRecyclerView marqueeList;

  public final TextView textView1;

  public final TextView textView2;

  public final TextView textView3;

  public final ViewFlipper viewFlipper;

  /**
   * Parameters are not in field-declaration order (imageView comes third, divider fourth), so
   * callers must follow this signature. divider and bottomDivider are both plain View, so swapping
   * them would still compile.
   */
  public BannerHomeBinding(ConstraintLayout rootView, BannerViewPager banner,
      ImageView imageView, View divider, LinearLayoutCompat topBar,
      LinearLayout linearLayout, LinearLayoutCompat bottomBar,
      ProgressBar progressBar, MarqueeRecyclerView marqueeList,
      ConstraintLayout container, LottieAnimationView animation,
      TextView textView1, TextView textView2, TextView textView3,
      ViewFlipper viewFlipper, View bottomDivider) {
    this.rootView = rootView;
    this.banner = banner;
    this.imageView = imageView;
    this.divider = divider;
    this.topBar = topBar;
    this.linearLayout = linearLayout;
    this.bottomBar = bottomBar;
    this.progressBar = progressBar;
    this.marqueeList = marqueeList;
    this.container = container;
    this.animation = animation;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.viewFlipper = viewFlipper;
    this.bottomDivider = bottomDivider;
  }

  /**
   * Satisfies ViewBinding by returning the top-level view, the same object stored in rootView.
   */
  @Override
  public final View getRoot() {
    return rootView;
  }
}
