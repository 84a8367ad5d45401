/*
 * Binds the shared toolbar from an already inflated view. bind checks its four required children
 * one after another and builds the binding only when all of them exist, nesting the status-bar
 * part as its own StatusBarBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

/**
 * The screens' toolbar (layout_toolbar): back button, title, Pro badge and the status-bar spacer.
 * The screens name the back button and title in several ways; each name is the same view.
 */
public final class ToolbarBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final StatusBarBinding statusBar;

  public final ImageView ivBack;

  public final ImageView back;

  public final ImageView backButton;

  public final TextView tvTitle;

  public final TextView title;

  public final ImageView ivPro;

  /**
   * ivBack is stored under three fields and tvTitle under two, so setting a listener or text
   * through any of these names affects the same view.
   */
  public ToolbarBinding(LinearLayout rootView, StatusBarBinding statusBar, ImageView ivBack,
      TextView tvTitle, ImageView ivPro) {
    this.rootView = rootView;
    this.statusBar = statusBar;
    this.ivBack = ivBack;
    this.back = ivBack;
    this.backButton = ivBack;
    this.tvTitle = tvTitle;
    this.title = tvTitle;
    this.ivPro = ivPro;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ToolbarBinding bind(View view) {
    // id always holds the id of the latest lookup. When a lookup returns null, the nested ifs fall
    // through with id still set to that id, so the exception names the first missing view. For
    // example, if the status bar and back button are found but the title is missing, id is
    // toolbar_title at the throw.
    int id = R.id.toolbar_status_bar;
    View statusBar = view.findViewById(id);
    if (statusBar != null) {
      id = R.id.toolbar_back;
      ImageView ivBack = view.findViewById(id);
      if (ivBack != null) {
        id = R.id.toolbar_title;
        TextView tvTitle = view.findViewById(id);
        if (tvTitle != null) {
          id = R.id.toolbar_pro;
          ImageView ivPro = view.findViewById(id);
          if (ivPro != null) {
            // Arguments are evaluated left to right, so the cast to LinearLayout runs first.
            // StatusBarBinding.bind runs next and throws its own NullPointerException if
            // toolbar_status_space is missing inside the status bar.
            return new ToolbarBinding((LinearLayout) view, StatusBarBinding.bind(statusBar), ivBack, tvTitle, ivPro);
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
  }
}
