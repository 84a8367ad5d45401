/*
 * Wraps the fragment_crop_face layout, grouping the back button, next button and header of its top
 * bar into the nested Toolbar holder. inflate builds the tree, attaches it to parent only on
 * request, and resolves every child from the root once.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.crop.CropEditorView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** The face crop of the photo picker (CropFragment2). */
public final class CropBinding implements ViewBinding {

  /**
   * Plain holder for the top-bar views; its constructor is package-private, so only code in this
   * package, such as inflate below, can create one.
   */
  public static final class Toolbar {
    public final ImageView btnBack;

    public final TextView btnNext;

    public final FrameLayout headerContainer;

    Toolbar(ImageView btnBack, TextView btnNext, FrameLayout headerContainer) {
      this.btnBack = btnBack;
      this.btnNext = btnNext;
      this.headerContainer = headerContainer;
    }
  }

  public final LinearLayout rootView;

  public final Toolbar toolbar;

  public final FrameLayout container;

  public final CropEditorView cropEditor;

  public final TextView btnResult;

  public CropBinding(LinearLayout rootView, Toolbar toolbar, FrameLayout container,
      CropEditorView cropEditor, TextView btnResult) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.container = container;
    this.cropEditor = cropEditor;
    this.btnResult = btnResult;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static CropBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
    // The root is inflated against parent but not attached here, so it is added at most once, by
    // the following step when attach is true; parent must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_crop_face, parent, false);
    if (attach) {
      parent.addView(root);
    }
    Toolbar toolbar = new Toolbar(root.findViewById(R.id.btnBack), root.findViewById(R.id.crop_next),
        root.findViewById(R.id.crop_header));
    return new CropBinding((LinearLayout) root, toolbar, root.findViewById(R.id.crop_face_container),
        root.findViewById(R.id.crop_face_editor), root.findViewById(R.id.btnResult));
  }
}
