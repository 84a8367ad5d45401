/*
 * Binds a gallery panel: a LinearLayout root holding title and subtitle texts, two icons, an
 * animation, a frame and a custom gallery list. inflate only inflates the layout and delegates to
 * bind, so bind also works on a view tree inflated elsewhere. bind checks eight ids in a fixed
 * order. It either returns a binding with every view non-null or throws a NullPointerException
 * naming the first id it could not find.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.GalleryRecyclerView;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import app.tasks.ViewBinder;
import androidx.viewbinding.ViewBinding;

public final class GalleryBinding implements ViewBinding {

  public final AppCompatImageView icon1;

  public final AppCompatImageView icon2;

  public final AppCompatTextView subtitleText;

  public final AppCompatTextView titleText;

  public final LinearLayout rootView;

  public final ConstraintLayout container;

  public final LottieAnimationView animation;

  public final FrameLayout frameLayout;

  public final GalleryRecyclerView galleryList;

  public GalleryBinding(LinearLayout rootView, AppCompatTextView titleText,
      AppCompatTextView subtitleText, ConstraintLayout container,
      AppCompatImageView icon1, AppCompatImageView icon2,
      LottieAnimationView animation, FrameLayout frameLayout,
      GalleryRecyclerView galleryList) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.container = container;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.animation = animation;
    this.frameLayout = frameLayout;
    this.galleryList = galleryList;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is not attached and its layout attributes are not
   * resolved against a container; the caller attaches getRoot itself.
   */
  public static GalleryBinding inflate(LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.layout_gallery, null, false));
  }

  /**
   * rootView must already be inflated and must be a LinearLayout. Every lookup searches its
   * subtree through ViewBinder.findChildViewById.
   */
  public static GalleryBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.title_text;
      AppCompatTextView titleText = (AppCompatTextView) ViewBinder.findChildViewById(id, rootView);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      AppCompatTextView subtitleText =
          (AppCompatTextView) ViewBinder.findChildViewById(id, rootView);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = (ConstraintLayout) ViewBinder.findChildViewById(id, rootView);
      if (container == null) {
        break missingId;
      }

      id = R.id.icon1;
      AppCompatImageView icon1 = (AppCompatImageView) ViewBinder.findChildViewById(id, rootView);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.icon2;
      AppCompatImageView icon2 = (AppCompatImageView) ViewBinder.findChildViewById(id, rootView);
      if (icon2 == null) {
        break missingId;
      }

      // The resource id gallery_animation feeds the field animation; renaming either side must
      // keep this pairing.
      id = R.id.gallery_animation;
      LottieAnimationView animation =
          (LottieAnimationView) ViewBinder.findChildViewById(id, rootView);
      if (animation == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = (FrameLayout) ViewBinder.findChildViewById(id, rootView);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.gallery_list;
      GalleryRecyclerView galleryList =
          (GalleryRecyclerView) ViewBinder.findChildViewById(id, rootView);
      if (galleryList == null) {
        break missingId;
      }

      // The root is cast only after all eight lookups pass, so a root of the wrong type throws
      // ClassCastException only once every child has been found.
      return new GalleryBinding((LinearLayout) rootView, titleText, subtitleText, container, icon1,
          icon2, animation, frameLayout, galleryList);
    }
    // Example: a layout with title_text and subtitle_text but no container breaks at the third
    // check, so id is R.id.container, and icon1 onward is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
