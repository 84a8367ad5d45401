/*
 * Holds the language page's root, its nested toolbar binding and its list, all handed in by the
 * caller; getRoot is typed as LinearLayout so callers need no cast.
 */
package app.ui.binding;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** The language page: its toolbar and the list of languages (layout fragment_language_select). */
public final class LanguageSelectBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final ToolbarBinding toolbar;

  public final RecyclerView recycler;

  public LanguageSelectBinding(LinearLayout rootView, ToolbarBinding toolbar, RecyclerView recycler) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.recycler = recycler;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
