/*
 * Builds typed references to the wardrobe result views from a ConstraintLayout root, once per
 * inflation. The top bar is a nested TopBar that searches only inside its own bar layout, while
 * every other field is found from the root. Two pairs of fields each share one view, so code may
 * use either name of a pair.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

/**
 * The wardrobe result screen: the result and the original photo (held to compare), the side tools,
 * the other styles, the try-again/tips panel and the first-use guide. beforeView and afterView are
 * the original and result images under the names the compare touch uses.
 */
public final class ActivityWardrobeResultBinding implements ViewBinding {

  /** The top bar: close, title and the right-hand action. */
  public static final class TopBar {
    public final LinearLayout rootView;
    public final ImageView leftIcon;
    public final TextView tvTitle;
    public final ImageView rightIcon;

    /**
     * Package-private. The outer constructor passes the bar found by its id, and a null bar makes
     * these lookups throw NullPointerException.
     */
    TopBar(LinearLayout rootView) {
      this.rootView = rootView;
      // The ids differ from the field names: closeIV backs leftIcon, and enablePro backs
      // rightIcon.
      this.leftIcon = rootView.findViewById(R.id.closeIV);
      this.tvTitle = rootView.findViewById(R.id.wardrobe_result_title);
      this.rightIcon = rootView.findViewById(R.id.enablePro);
    }
  }

  public final ConstraintLayout clMain;
  public final TopBar topBar;
  public final ImageView ivImg;
  public final ImageView ivImgResult;
  public final View beforeView;
  public final View afterView;
  public final View touchPad;
  public final LinearLayout llTransform;
  public final ImageView pullDown;
  public final ImageView aiBtn;
  public final ImageView cropBtn;
  public final ImageView animVipBtn;
  public final RecyclerView rvMain;
  public final TextView layoutHome;
  public final ConstraintLayout clSetting;
  public final LinearLayout tipsLayout;
  public final ImageView modeIcon;
  public final TextView title;
  public final TextView tryAgainBtn;
  public final TextView pageRef;
  public final ConstraintLayout clMainAd;
  public final View guideOverlay;
  public final View anchorView;
  public final View targetView;
  public final ImageView iconView;
  public final View bubbleView;
  public final TextView guideTextView;
  public final TextView tvSkip;

  private ActivityWardrobeResultBinding(ConstraintLayout root) {
    this.clMain = root;
    this.topBar = new TopBar(root.findViewById(R.id.wardrobe_result_top_bar));
    this.ivImg = root.findViewById(R.id.iv_img);
    this.ivImgResult = root.findViewById(R.id.iv_img_result);
    // These two lines must follow the lookups above. They copy the views already found rather than
    // searching again.
    this.beforeView = ivImg;
    this.afterView = ivImgResult;
    this.touchPad = root.findViewById(R.id.touch_pad);
    this.llTransform = root.findViewById(R.id.ll_transform);
    this.pullDown = root.findViewById(R.id.pull_down);
    this.aiBtn = root.findViewById(R.id.aiBtn);
    this.cropBtn = root.findViewById(R.id.cropBtn);
    this.animVipBtn = root.findViewById(R.id.animVipBtn);
    this.rvMain = root.findViewById(R.id.rv_main);
    this.layoutHome = root.findViewById(R.id.layout_home);
    this.clSetting = root.findViewById(R.id.cl_setting);
    this.tipsLayout = root.findViewById(R.id.tips_layout);
    this.modeIcon = root.findViewById(R.id.mode_icon);
    // title is a different view from topBar.tvTitle; it comes from wardrobe_result_mode_title.
    this.title = root.findViewById(R.id.wardrobe_result_mode_title);
    this.tryAgainBtn = root.findViewById(R.id.tryAgainBtn);
    this.pageRef = root.findViewById(R.id.pageRef);
    this.clMainAd = root.findViewById(R.id.cl_main_ad);
    this.guideOverlay = root.findViewById(R.id.guide_overlay);
    this.anchorView = root.findViewById(R.id.guide_anchor);
    // targetView copies anchorView, so the guide's anchor and target are the same view.
    this.targetView = anchorView;
    this.iconView = root.findViewById(R.id.guide_icon);
    this.bubbleView = root.findViewById(R.id.guide_bubble);
    this.guideTextView = root.findViewById(R.id.guide_text);
    this.tvSkip = root.findViewById(R.id.tv_skip);
  }

  @Override
  public ConstraintLayout getRoot() {
    return clMain;
  }

  public static ActivityWardrobeResultBinding inflate(LayoutInflater inflater) {
    // The cast needs the layout root to be a ConstraintLayout. The tree is inflated with no parent
    // and left for the caller to attach.
    return new ActivityWardrobeResultBinding(
        (ConstraintLayout) inflater.inflate(R.layout.activity_wardrobe_result, null, false));
  }
}
