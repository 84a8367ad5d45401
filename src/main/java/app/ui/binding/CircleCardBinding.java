/*
 * Collects the views of a gallery-style screen, including a nested toolbar binding, into one
 * holder. Unlike several sibling bindings, inflate does no presence check. Each child comes from a
 * plain findViewById, so an id absent from the layout leaves its field null, and the failure shows
 * only when a caller uses that field. The toolbar subview goes to ToolbarBinding.bind while the
 * constructor arguments are evaluated, so that nested binding exists before this object does.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.roundimageview.CircleAnglesImageView;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import androidx.viewbinding.ViewBinding;

public final class CircleCardBinding implements ViewBinding {

  public final CardView card;

  public final CircleAnglesImageView circleImage;

  public final FrameLayout frame1;

  public final FrameLayout frame2;

  public final FrameLayout frame3;

  public final FrameLayout frame4;

  public final FrameLayout frame5;

  public final FrameLayout frame6;

  public final AppCompatImageView imageView1;

  public final AppCompatImageView imageView2;

  public final AppCompatImageView imageView3;

  public final ConstraintLayout rootView;

  public final ConstraintLayout container;

  public final LottieAnimationView animation;

  public final ToolbarBinding innerBinding;

  public CircleCardBinding(ConstraintLayout rootView,
      AppCompatImageView imageView1, FrameLayout frame1,
      AppCompatImageView imageView2, CardView card, FrameLayout frame2,
      FrameLayout frame3, CircleAnglesImageView circleImage,
      AppCompatImageView imageView3, LottieAnimationView animation,
      FrameLayout frame4, ConstraintLayout container,
      FrameLayout frame5, FrameLayout frame6, ToolbarBinding innerBinding) {
    this.rootView = rootView;
    this.imageView1 = imageView1;
    this.frame1 = frame1;
    this.imageView2 = imageView2;
    this.card = card;
    this.frame2 = frame2;
    this.frame3 = frame3;
    this.circleImage = circleImage;
    this.imageView3 = imageView3;
    this.animation = animation;
    this.frame4 = frame4;
    this.container = container;
    this.frame5 = frame5;
    this.frame6 = frame6;
    this.innerBinding = innerBinding;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /** The headshot picker's screen (GalleryActivity). */
  public static CircleCardBinding inflate(LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes are not resolved against a container
    // here, and the caller must attach the returned root itself.
    View root = inflater.inflate(R.layout.activity_gallery, null, false);
    // Each findViewById result is cast to its constructor parameter type. A view of the wrong
    // class throws ClassCastException, while a missing one is passed as null. Ids and fields do
    // not always share names: gallery_lottie fills animation and gallery_container fills
    // container.
    return new CircleCardBinding((ConstraintLayout) root, root.findViewById(R.id.image_view1),
        root.findViewById(R.id.frame1), root.findViewById(R.id.image_view2), root.findViewById(R.id.card),
        root.findViewById(R.id.frame2), root.findViewById(R.id.frame3), root.findViewById(R.id.circle_image),
        root.findViewById(R.id.image_view3), root.findViewById(R.id.gallery_lottie), root.findViewById(R.id.frame4),
        root.findViewById(R.id.gallery_container), root.findViewById(R.id.frame5), root.findViewById(R.id.frame6),
        ToolbarBinding.bind(root.findViewById(R.id.gallery_toolbar)));
  }
}
