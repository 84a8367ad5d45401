/*
 * Inflates activity_ai_wardrobe without a parent and wraps its root, the nested toolbar binding,
 * the content frame and the list, each resolved once.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class AiWardrobeBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final ToolbarBinding toolbar;

  public final FrameLayout flContent;

  public final RecyclerView rvWardrobe;

  public AiWardrobeBinding(LinearLayout rootView, ToolbarBinding toolbar, FrameLayout flContent,
      RecyclerView rvWardrobe) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.flContent = flContent;
    this.rvWardrobe = rvWardrobe;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static AiWardrobeBinding inflate(LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.activity_ai_wardrobe, null, false);
    // The cast needs the layout's root to be a LinearLayout; ToolbarBinding.bind is handed only
    // the wardrobe_toolbar child, not the whole root.
    return new AiWardrobeBinding((LinearLayout) root,
        ToolbarBinding.bind(root.findViewById(R.id.wardrobe_toolbar)), root.findViewById(R.id.fl_content),
        root.findViewById(R.id.rv_wardrobe));
  }
}
