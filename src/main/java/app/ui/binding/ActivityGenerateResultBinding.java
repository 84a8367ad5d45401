/*
 * Holds typed references to the views of the generate-result layout, each looked up once by id
 * when the binding is built. inflate creates the view tree without a parent and passes its root to
 * the public constructor, which fills every field from that root. The title bar's three views are
 * grouped in the nested TitleBar. The fields are final, so one binding describes one inflated tree
 * and must be rebuilt for each new inflation.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.GenerateRetainView;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public final class ActivityGenerateResultBinding implements ViewBinding {

  /** The title bar: back, title and the save button. */
  public static final class TitleBar {
    public final ImageView titleLeft;
    public final TextView tvTitle;
    public final ImageView ivSave;

    /**
     * Receives three views that were already found and does no lookup of its own, so any of them
     * may be null.
     */
    public TitleBar(ImageView titleLeft, TextView tvTitle, ImageView ivSave) {
      this.titleLeft = titleLeft;
      this.tvTitle = tvTitle;
      this.ivSave = ivSave;
    }
  }

  public final View rootView;
  public final TitleBar titleBar;
  public final ImageView ivResult;
  public final ImageView ivOriginal;
  public final ImageView ivCompare;
  public final ImageView ivEnhance;
  public final ImageView ivReset;
  public final ImageView ivEdit;
  public final View ivGuideAnchor;
  public final TextView tvTip;
  public final FrameLayout flBlackTip;
  public final ConstraintLayout clSlide;
  public final FrameLayout flThumbnails;
  public final RecyclerView rvThumbnails;
  public final TabLayout tabLayout;
  public final ViewPager2 viewPager;
  public final RecyclerView rvHairstyle;
  public final ConstraintLayout clClose;
  public final ImageView ivDialogIcon;
  public final ImageView ivProBadge;
  public final TextView tvDialogMessage;
  public final TextView tvSave;
  public final TextView tvShare;
  public final ImageView ivHome;
  public final GenerateRetainView retainView;

  /**
   * Accepts any View as root, with no cast. Each findViewById searches the root and its
   * descendants, and an id missing from the layout leaves its field null without an error.
   */
  public ActivityGenerateResultBinding(View rootView) {
    this.rootView = rootView;
    // The title bar views are found from the same root as every other field, not from a separate
    // bar view.
    this.titleBar = new TitleBar(rootView.findViewById(R.id.title_left), rootView.findViewById(R.id.tv_title),
        rootView.findViewById(R.id.iv_save));
    this.ivResult = rootView.findViewById(R.id.iv_result);
    this.ivOriginal = rootView.findViewById(R.id.iv_original);
    this.ivCompare = rootView.findViewById(R.id.iv_compare);
    this.ivEnhance = rootView.findViewById(R.id.iv_enhance);
    this.ivReset = rootView.findViewById(R.id.iv_reset);
    this.ivEdit = rootView.findViewById(R.id.iv_edit);
    // This field is typed as a plain View, so any view type under this id fits.
    this.ivGuideAnchor = rootView.findViewById(R.id.iv_guide_anchor);
    this.tvTip = rootView.findViewById(R.id.tv_tip);
    this.flBlackTip = rootView.findViewById(R.id.fl_black_tip);
    this.clSlide = rootView.findViewById(R.id.cl_slide);
    this.flThumbnails = rootView.findViewById(R.id.fl_thumbnails);
    this.rvThumbnails = rootView.findViewById(R.id.rv_thumbnails);
    this.tabLayout = rootView.findViewById(R.id.tab_layout);
    this.viewPager = rootView.findViewById(R.id.view_pager);
    this.rvHairstyle = rootView.findViewById(R.id.rv_hairstyle);
    this.clClose = rootView.findViewById(R.id.cl_close);
    this.ivDialogIcon = rootView.findViewById(R.id.iv_dialog_icon);
    this.ivProBadge = rootView.findViewById(R.id.iv_pro_badge);
    this.tvDialogMessage = rootView.findViewById(R.id.tv_dialog_message);
    this.tvSave = rootView.findViewById(R.id.tv_save);
    this.tvShare = rootView.findViewById(R.id.tv_share);
    this.ivHome = rootView.findViewById(R.id.iv_home);
    this.retainView = rootView.findViewById(R.id.retain_view);
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static ActivityGenerateResultBinding inflate(LayoutInflater inflater) {
    // The tree is inflated with no parent and left unattached, so the caller must put getRoot() on
    // screen, for example through setContentView.
    return new ActivityGenerateResultBinding(inflater.inflate(R.layout.activity_generate_result, null, false));
  }
}
