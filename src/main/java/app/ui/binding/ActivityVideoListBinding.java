/*
 * Binds the video list screen: the root, a nested toolbar of four views and the recycler view of
 * the list. Each is found once by id from the root.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityVideoListBinding implements ViewBinding {

  /** The title bar: back, title, the task-list button and its badge. */
  public static final class Toolbar {
    public final ImageView back;
    public final TextView titleTxt;
    public final View shopBtn;
    public final View badge;

    /**
     * Only stores the four views passed in, so any of them may be null.
     */
    public Toolbar(ImageView back, TextView titleTxt, View shopBtn, View badge) {
      this.back = back;
      this.titleTxt = titleTxt;
      this.shopBtn = shopBtn;
      this.badge = badge;
    }
  }

  public final View rootView;
  public final Toolbar toolbar;
  public final RecyclerView recyclerView;

  public ActivityVideoListBinding(View rootView) {
    this.rootView = rootView;
    // The toolbar's views come from the same root lookup, and missing ids leave null fields.
    this.toolbar = new Toolbar(rootView.findViewById(R.id.back), rootView.findViewById(R.id.titleTxt),
        rootView.findViewById(R.id.shopBtn), rootView.findViewById(R.id.badge));
    this.recyclerView = rootView.findViewById(R.id.recyclerView);
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static ActivityVideoListBinding inflate(LayoutInflater inflater) {
    // No parent is given and the root is not attached, so the caller must put it on screen.
    return new ActivityVideoListBinding(inflater.inflate(R.layout.activity_video_list_video, null, false));
  }
}
