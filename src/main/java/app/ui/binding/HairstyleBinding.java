/*
 * Stores a ConstraintLayout root, a RecyclerView and a nested ToolbarBinding as final references
 * and returns the root from getRoot.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** The hairstyle catalogue; HairstyleActivity inflates its layout and looks the views up itself. */
public final class HairstyleBinding implements ViewBinding {

  public final ConstraintLayout rootView;

  public final RecyclerView recyclerView;

  public final ToolbarBinding toolbar;

  /**
   * Takes the views as given, without checks; the order is root, list, toolbar.
   */
  public HairstyleBinding(ConstraintLayout rootView, RecyclerView recyclerView, ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
