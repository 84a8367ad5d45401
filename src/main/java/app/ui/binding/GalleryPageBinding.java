/*
 * Gathers the views of a media selection page into a single holder, from the preview host and
 * title bar to the album list and loading animation. It also nests a TextLayoutBinding for the
 * filter control. inflate fetches every view with findViewById and passes each straight to the
 * constructor, so argument order alone routes each id to its field. The nested filter binding is
 * built during argument evaluation by TextLayoutBinding.bind, which throws a NullPointerException
 * when the filter view has no label child.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.GalleryRecyclerView;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.RecyclerViewInVP2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import androidx.viewbinding.ViewBinding;

/**
 * Only stores views; inflate builds it from its layout, with no null check on any view.
 */
public final class GalleryPageBinding implements ViewBinding {

  public final LottieAnimationView animation;

  public final AppCompatImageView imageView1;

  public final AppCompatImageView imageView2;

  public final AppCompatImageView imageView3;

  public final ConstraintLayout rootView;

  public final FrameLayout frame;

  public final FrameLayout frame2;

  public final FrameLayout frame3;

  public final GalleryRecyclerView galleryList;

  public final LinearLayout linearLayout1;

  public final LinearLayout linearLayout2;

  public final RecyclerViewInVP2 pagerList;

  public final TextLayoutBinding filterBinding;

  public final TextView textView;

  public GalleryPageBinding(ConstraintLayout rootView, FrameLayout frame,
      TextLayoutBinding filterBinding, AppCompatImageView imageView1,
      AppCompatImageView imageView2, AppCompatImageView imageView3,
      LinearLayout linearLayout1, FrameLayout frame2,
      LinearLayout linearLayout2, LottieAnimationView animation,
      FrameLayout frame3, GalleryRecyclerView galleryList,
      RecyclerViewInVP2 pagerList, TextView textView) {
    this.rootView = rootView;
    this.frame = frame;
    this.filterBinding = filterBinding;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.linearLayout1 = linearLayout1;
    this.frame2 = frame2;
    this.linearLayout2 = linearLayout2;
    this.animation = animation;
    this.frame3 = frame3;
    this.galleryList = galleryList;
    this.pagerList = pagerList;
    this.textView = textView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static GalleryPageBinding inflate(LayoutInflater inflater) {
    // Inflated with no parent; the caller must attach the returned root.
    View root = inflater.inflate(R.layout.gallery_page, null, false);
    // Ids map to fields by position. media_select_arrow, media_select_back and media_select_camera
    // fill imageView1 to imageView3. title_bar fills linearLayout1, album_frame fills frame2,
    // panel fills linearLayout2, loading_anim fills animation and loading fills frame3. grid fills
    // galleryList, albums fills pagerList and title fills textView. Arguments evaluate left to
    // right, so the filter bind runs before the later lookups.
    return new GalleryPageBinding((ConstraintLayout) root, root.findViewById(R.id.preview_host),
        TextLayoutBinding.bind(root.findViewById(R.id.media_select_filter)),
        root.findViewById(R.id.media_select_arrow), root.findViewById(R.id.media_select_back),
        root.findViewById(R.id.media_select_camera), root.findViewById(R.id.media_select_title_bar),
        root.findViewById(R.id.media_select_album_frame), root.findViewById(R.id.media_select_panel),
        root.findViewById(R.id.media_select_loading_anim), root.findViewById(R.id.media_select_loading),
        root.findViewById(R.id.media_select_grid), root.findViewById(R.id.media_select_albums),
        root.findViewById(R.id.media_select_title));
  }
}
