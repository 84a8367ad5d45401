/*
 * Inflates one carousel card and checks that both its image and text children exist before
 * wrapping them; an absent child ends inflation with an exception instead of a binding that holds
 * null.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import app.tasks.ViewBinder;

public final class CarouselItemBinding implements ViewBinding {

  public final CardView rootView;

  public final ImageView image;

  public final TextView text;

  public CarouselItemBinding(CardView rootView, ImageView image, TextView text) {
    this.rootView = rootView;
    this.image = image;
    this.text = text;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  public static CarouselItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // id always holds the last id looked up, so the exception below names the child that came back
    // null: if image is found but text is not, id is R.id.text when the throw runs.
    int id = R.id.image;
    ImageView image = (ImageView) ViewBinder.findChildViewById(id, root);
    if (image != null) {
      id = R.id.text;
      TextView text = (TextView) ViewBinder.findChildViewById(id, root);
      if (text != null) {
        return new CarouselItemBinding((CardView) root, image, text);
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
  }
}
