/*
 * Wraps the fragment_face_chooser layout: a toolbar, an action area, a list and a ChooseFaceView.
 * inflate builds the tree without a parent, then assembles the nested holders from the inside out,
 * ImageContainer first, then Toolbar around it, then the binding around Toolbar, with each view
 * found once by id from the shared root.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.ChooseFaceView;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FaceChooserBinding implements ViewBinding {

  /** The status-bar spacer of the title bar. */
  public static final class ImageContainer {
    public final ImageView imageView;

    ImageContainer(ImageView imageView) {
      this.imageView = imageView;
    }
  }

  /**
   * Groups the back button, divider and ImageContainer; like ImageContainer its constructor is
   * package-private, so only code in this package builds it.
   */
  public static final class Toolbar {
    public final ImageView backButton;

    public final View divider;

    public final ImageContainer imageContainer;

    Toolbar(ImageView backButton, View divider, ImageContainer imageContainer) {
      this.backButton = backButton;
      this.divider = divider;
      this.imageContainer = imageContainer;
    }
  }

  public final LinearLayout rootView;

  public final Toolbar toolbar;

  public final FrameLayout actionLayout;

  public final RecyclerView recyclerView;

  public final ChooseFaceView faceView;

  public FaceChooserBinding(LinearLayout rootView, Toolbar toolbar, FrameLayout actionLayout,
      RecyclerView recyclerView, ChooseFaceView faceView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.actionLayout = actionLayout;
    this.recyclerView = recyclerView;
    this.faceView = faceView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static FaceChooserBinding inflate(LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.fragment_face_chooser, null, false);
    Toolbar toolbar = new Toolbar(root.findViewById(R.id.back_button), root.findViewById(R.id.divider),
        new ImageContainer(root.findViewById(R.id.status_image)));
    // The cast needs the layout's root to be a LinearLayout, or a ClassCastException is thrown
    // here.
    return new FaceChooserBinding((LinearLayout) root, toolbar, root.findViewById(R.id.action_layout),
        root.findViewById(R.id.recycler_view), root.findViewById(R.id.face_view));
  }
}
