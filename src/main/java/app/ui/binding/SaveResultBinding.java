/*
 * Binds the post-save page. inflate builds the layout with no parent, finds every view by id and
 * passes them, together with a small Toolbar holder, to the constructor. The constructor stores
 * each view and fills the two alias fields from the same arguments. getRoot is typed as
 * FrameLayout so callers need no cast.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.NotchToast;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * The post-save page (activity_save_result): toolbar, the saved picture in one of two modes,
 * the watermark and style buttons, share buttons, the more-styles list and the page's toast.
 * ivShow1 (mode 3) is also named primaryImage, ivShow0 secondaryImage.
 */
public final class SaveResultBinding implements ViewBinding {

  /** The page's toolbar: back button, title and home button. */
  public static final class Toolbar {
    public final ImageView ivLeft;
    public final TextView tvTitle;
    public final ImageView ivRight;

    /**
     * inflate finds these three views by iv_left, tv_title and iv_right within the whole page
     * root, not within a separate toolbar root.
     */
    public Toolbar(ImageView ivLeft, TextView tvTitle, ImageView ivRight) {
      this.ivLeft = ivLeft;
      this.tvTitle = tvTitle;
      this.ivRight = ivRight;
    }
  }

  public final FrameLayout rootView;
  public final Toolbar toolbar;
  public final ConstraintLayout clMode2;
  public final ImageView ivShow0;
  public final ImageView secondaryImage;
  public final TextView llAddWatermark;
  public final TextView llUnlockLimited;
  public final LinearLayout llMode3;
  public final ImageView ivShow1;
  public final ImageView primaryImage;
  public final TextView llToastWatermarkRemove;
  public final TextView llMore;
  public final TextView llInstagram;
  public final TextView llMessage;
  public final TextView llInsStory;
  public final RecyclerView rvShow;
  public final NotchToast toast;

  public SaveResultBinding(FrameLayout rootView, Toolbar toolbar, ConstraintLayout clMode2,
      ImageView ivShow0, TextView llAddWatermark, TextView llUnlockLimited, LinearLayout llMode3,
      ImageView ivShow1, TextView llToastWatermarkRemove, TextView llMore, TextView llInstagram,
      TextView llMessage, TextView llInsStory, RecyclerView rvShow, NotchToast toast) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.clMode2 = clMode2;
    this.ivShow0 = ivShow0;
    // Both fields hold one reference, so anything set through secondaryImage, such as a new
    // drawable, also shows on ivShow0.
    this.secondaryImage = ivShow0;
    this.llAddWatermark = llAddWatermark;
    this.llUnlockLimited = llUnlockLimited;
    this.llMode3 = llMode3;
    this.ivShow1 = ivShow1;
    // Likewise, primaryImage and ivShow1 are one object, so the two names cannot show different
    // pictures.
    this.primaryImage = ivShow1;
    this.llToastWatermarkRemove = llToastWatermarkRemove;
    this.llMore = llMore;
    this.llInstagram = llInstagram;
    this.llMessage = llMessage;
    this.llInsStory = llInsStory;
    this.rvShow = rvShow;
    this.toast = toast;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static SaveResultBinding inflate(LayoutInflater inflater) {
    // With a null parent, the root is not attached to anything, and its layout attributes are not
    // applied until the caller adds it to a container.
    View v = inflater.inflate(R.layout.activity_save_result, null, false);
    // Arguments must follow the constructor's order. ll_more, ll_instagram, ll_message and
    // ll_ins_story are all TextViews, so a swapped id still compiles and binds the wrong view. A
    // view whose class does not match its parameter's type throws ClassCastException here.
    return new SaveResultBinding((FrameLayout) v,
        new Toolbar(v.findViewById(R.id.iv_left), v.findViewById(R.id.tv_title), v.findViewById(R.id.iv_right)),
        v.findViewById(R.id.cl_mode2), v.findViewById(R.id.iv_show0), v.findViewById(R.id.ll_add_watermark),
        v.findViewById(R.id.ll_unlock_limited), v.findViewById(R.id.ll_mode3), v.findViewById(R.id.iv_show1),
        v.findViewById(R.id.ll_toast_watermark_remove), v.findViewById(R.id.ll_more),
        v.findViewById(R.id.ll_instagram), v.findViewById(R.id.ll_message), v.findViewById(R.id.ll_ins_story),
        v.findViewById(R.id.rv_show), v.findViewById(R.id.toast));
  }
}
