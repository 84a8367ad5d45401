/*
 * Wraps the fragment_home layout: an app bar with title, toggle and ivVip, ivPro and ivSetting
 * icons, a banner of ImageDataBean items, shortcut rows, a tab layout and a ViewPager2. The
 * constructor is private and does every lookup itself, so inflate, which builds the tree without a
 * parent, is the only way to get an instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zhpan.bannerview.BannerViewPager;

import data.bean.ImageDataBean;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

/**
 * Binding of fragment_home. HomeActivity reaches the same views as appBar and pager that
 * HomeFragment calls appBarLayout and viewPager.
 */
public final class FragmentHomeBinding implements ViewBinding {
  public final CoordinatorLayout rootView;
  public final AppBarLayout appBarLayout;
  public final AppBarLayout appBar;
  public final View topSpace;
  public final LinearLayout toolbar;
  public final TextView tvTitle;
  public final FrameLayout toggleView;
  public final ImageView toggleImage;
  public final ImageView ivVip;
  public final ImageView ivPro;
  public final ImageView ivSetting;
  public final ConstraintLayout clHeader;
  public final BannerViewPager<ImageDataBean> banner;
  public final LinearLayout llAiVideo;
  public final LinearLayout llHairstyle;
  public final LinearLayout llGenerate;
  public final ConstraintLayout clStyleEntry;
  public final LottieAnimationView lottieView;
  public final TabLayout tabLayout;
  public final ViewPager2 viewPager;
  public final ViewPager2 pager;

  private FragmentHomeBinding(CoordinatorLayout root) {
    rootView = root;
    appBarLayout = root.findViewById(R.id.appBarLayout);
    // Copies the field assigned just above, so it must stay after that line; Java rejects reading
    // a final field before it is assigned.
    appBar = appBarLayout;
    topSpace = root.findViewById(R.id.topSpace);
    toolbar = root.findViewById(R.id.toolbar);
    tvTitle = root.findViewById(R.id.tvTitle);
    toggleView = root.findViewById(R.id.toggleView);
    toggleImage = root.findViewById(R.id.toggleImage);
    ivVip = root.findViewById(R.id.ivVip);
    ivPro = root.findViewById(R.id.iv_pro);
    ivSetting = root.findViewById(R.id.iv_setting);
    clHeader = root.findViewById(R.id.clHeader);
    // The ImageDataBean type argument is inferred for findViewById and is not checked at runtime,
    // since generic types are erased.
    banner = root.findViewById(R.id.banner);
    llAiVideo = root.findViewById(R.id.ll_ai_video);
    llHairstyle = root.findViewById(R.id.ll_hairstyle);
    llGenerate = root.findViewById(R.id.ll_generate);
    clStyleEntry = root.findViewById(R.id.cl_style_entry);
    lottieView = root.findViewById(R.id.lottieView);
    tabLayout = root.findViewById(R.id.tabLayout);
    viewPager = root.findViewById(R.id.viewPager);
    // Same ordering rule as appBar: this must follow the viewPager lookup.
    pager = viewPager;
  }

  public static FragmentHomeBinding inflate(LayoutInflater inflater) {
    // The cast throws ClassCastException if fragment_home's root is not a CoordinatorLayout; with
    // a null parent the caller attaches the returned root itself.
    return new FragmentHomeBinding((CoordinatorLayout) inflater.inflate(R.layout.fragment_home, null, false));
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
