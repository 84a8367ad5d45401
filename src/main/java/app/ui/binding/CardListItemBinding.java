/*
 * Inflates a card-shaped list item and gathers six required children plus the root card into a
 * single binding. The root is itself the CardView and needs no lookup. Each child is then found in
 * a fixed order, and a null lookup aborts through the labeled block with id naming the view that
 * was missing. Callers get either a fully populated binding or a NullPointerException whose
 * message carries the resource name.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.roundimageview.CircleAnglesImageView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;

import app.tasks.ViewBinder;
import androidx.viewbinding.ViewBinding;

public final class CardListItemBinding implements ViewBinding {

  public final CardView rootView;

  public final CardView cardBackground;

  public final CircleAnglesImageView circleImage;

  public final AppCompatImageView imageView;

  public final LottieAnimationView animation;

  public final LinearLayoutCompat linearLayout;

  public final FrameLayout frame;

  public final TextView textView;

  public CardListItemBinding(CardView rootView, CardView cardBackground,
      CircleAnglesImageView circleImage, AppCompatImageView imageView,
      LottieAnimationView animation, LinearLayoutCompat linearLayout,
      FrameLayout frame, TextView textView) {
    this.rootView = rootView;
    this.cardBackground = cardBackground;
    this.circleImage = circleImage;
    this.imageView = imageView;
    this.animation = animation;
    this.linearLayout = linearLayout;
    this.frame = frame;
    this.textView = textView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static CardListItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    View rootView = inflater.inflate(R.layout.item_card_list, parent, false);
    // The inflated root is used directly as the background card. A root of another type fails here
    // with ClassCastException before any child is searched.
    CardView cardBackground = (CardView) rootView;

    int id;
    missingId: {
      id = R.id.circle_image;
      CircleAnglesImageView circleImage =
          (CircleAnglesImageView) ViewBinder.findChildViewById(id, rootView);
      if (circleImage == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = (AppCompatImageView) ViewBinder.findChildViewById(id, rootView);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.animation;
      LottieAnimationView animation =
          (LottieAnimationView) ViewBinder.findChildViewById(id, rootView);
      if (animation == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayoutCompat linearLayout =
          (LinearLayoutCompat) ViewBinder.findChildViewById(id, rootView);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = (FrameLayout) ViewBinder.findChildViewById(id, rootView);
      if (frame == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = (TextView) ViewBinder.findChildViewById(id, rootView);
      if (textView == null) {
        break missingId;
      }

      // The same CardView is passed twice, so rootView and cardBackground are one view, and
      // changes made through either field affect both.
      return new CardListItemBinding(cardBackground, cardBackground, circleImage, imageView,
          animation, linearLayout, frame, textView);
    }
    // Example: if circle_image is found but imageView is not, id is R.id.imageView, the message
    // names that entry, and animation through textView are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
