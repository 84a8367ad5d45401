/*
 * Inflates a card item layout and gathers its children into one immutable holder, failing fast
 * when the layout lacks a required id. inflate walks a fixed list of ids in order and looks each
 * up under the inflated root with ViewBinder.findChildViewById. A null result breaks out of the
 * labeled block with id still holding the id that failed, and the code after the block turns it
 * into a readable error. The constructor runs only after every lookup succeeds, so a binding
 * returned by inflate never holds a null view.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import app.tasks.ViewBinder;
import androidx.viewbinding.ViewBinding;

public final class CardItemBinding implements ViewBinding {

  public final CardView card;

  public final ConstraintLayout rootView;

  public final AppCompatImageView imageView;

  public final LottieAnimationView animation;

  public final LinearLayoutCompat linearLayout;

  public final FrameLayout frame;

  public final TextView textView;

  public CardItemBinding(ConstraintLayout rootView, CardView card,
      AppCompatImageView imageView, LottieAnimationView animation,
      LinearLayoutCompat linearLayout, FrameLayout frame,
      TextView textView) {
    this.rootView = rootView;
    this.card = card;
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

  /**
   * Passing parent with attachToRoot false lets the root's layout attributes resolve against
   * parent while leaving attachment to the caller, which is how RecyclerView adapters create item
   * views.
   */
  public static CardItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    View rootView = inflater.inflate(R.layout.item_card_main_result, parent, false);
    int id;
    // Any failed lookup jumps past the return to the error code below. Lookups run top to bottom,
    // so only the first missing id is reported and later ids are never checked.
    missingId: {
      // Required to be present, but not kept in the binding
      id = R.id.card_background;
      CardView cardBackground = (CardView) ViewBinder.findChildViewById(id, rootView);
      if (cardBackground == null) {
        break missingId;
      }

      id = R.id.card_root;
      CardView card = (CardView) ViewBinder.findChildViewById(id, rootView);
      if (card == null) {
        break missingId;
      }

      // The id circle_image fills the field imageView.
      id = R.id.circle_image;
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

      // The cast assumes the layout's top element is a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new CardItemBinding((ConstraintLayout) rootView, card, imageView, animation,
          linearLayout, frame, textView);
    }
    // Example: if frame is absent but every earlier id was found, id is R.id.frame and the message
    // ends with that id's full resource name, of the form package:id/frame.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
