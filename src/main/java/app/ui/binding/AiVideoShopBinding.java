/*
 * Binds the task list screen: a nested toolbar, the recycler view of tasks, an empty view and a
 * custom toast view. bind does all the lookups from a given root and passes the results to the
 * constructor, which only stores them. inflate creates the tree without a parent and hands it to
 * bind.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.CustomLongerToast;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class AiVideoShopBinding implements ViewBinding {

  /** The title bar of the task list: back button and title. */
  public static final class Toolbar {
    public final ImageView ivBack;
    public final TextView tvTitle;

    public Toolbar(ImageView ivBack, TextView tvTitle) {
      this.ivBack = ivBack;
      this.tvTitle = tvTitle;
    }
  }

  public final View rootView;

  public final Toolbar toolbar;

  public final RecyclerView rvTodo;

  public final View emptyView;

  public final CustomLongerToast toast;

  /**
   * longerToast is the same view as toast, assigned from the same constructor argument.
   */
  public final CustomLongerToast longerToast;

  public AiVideoShopBinding(View rootView, Toolbar toolbar, RecyclerView rvTodo, View emptyView,
      CustomLongerToast toast) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.rvTodo = rvTodo;
    this.emptyView = emptyView;
    this.toast = toast;
    this.longerToast = toast;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static AiVideoShopBinding inflate(LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.activity_ai_video_shop_video, null, false));
  }

  /**
   * Works on any already-inflated root, with no cast and no null check. Ids absent from the root
   * leave null fields.
   */
  public static AiVideoShopBinding bind(View rootView) {
    return new AiVideoShopBinding(rootView,
        new Toolbar(rootView.findViewById(R.id.ivBack), rootView.findViewById(R.id.tvTitle)),
        rootView.findViewById(R.id.rvTodo), rootView.findViewById(R.id.emptyView),
        rootView.findViewById(R.id.longerToast));
  }
}
