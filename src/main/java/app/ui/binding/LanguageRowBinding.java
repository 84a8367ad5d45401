/*
 * Inflates one language row, finds its name text and tick image, and can add the new row to a
 * parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

/** Binding of item_language_row: one language name and the tick of the chosen one. */
public final class LanguageRowBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final LinearLayout container;
  public final TextView name;
  public final ImageView tick;

  /**
   * rootView and container are the same LinearLayout, because the layout's root element is itself
   * the row container.
   */
  private LanguageRowBinding(LinearLayout root) {
    rootView = root;
    container = root;
    name = root.findViewById(R.id.name);
    tick = root.findViewById(R.id.tick);
  }

  public static LanguageRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then adding the view by hand keeps the returned view as the row;
    // inflating with true would return the parent and break the cast below. parent may be null
    // only when attachToParent is false.
    View root = inflater.inflate(R.layout.item_language_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast needs item_language_row's root element to be a LinearLayout, or it throws
    // ClassCastException.
    return new LanguageRowBinding((LinearLayout) root);
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
