/*
 * Inflates the gallery_picker layout without a parent and keeps its FrameLayout root, the
 * GalleryRecyclerView grid and two TextViews, so page code can update them without looking views
 * up again.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.GalleryRecyclerView;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** The gallery's portrait page: the grid, its empty text and the partial-access hint. */
public final class GalleryPickerBinding implements ViewBinding {

  public final FrameLayout rootView;

  public final GalleryRecyclerView photoGrid;

  public final TextView emptyView;

  public final TextView permissionHint;

  public GalleryPickerBinding(FrameLayout rootView, GalleryRecyclerView photoGrid,
      TextView emptyView, TextView permissionHint) {
    this.rootView = rootView;
    this.photoGrid = photoGrid;
    this.emptyView = emptyView;
    this.permissionHint = permissionHint;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static GalleryPickerBinding inflate(LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.gallery_picker, null, false);
    // Field names differ from the ids: photoGrid is portrait_grid, emptyView is portrait_empty and
    // permissionHint is portrait_permission_hint; renaming an id means changing this call.
    return new GalleryPickerBinding((FrameLayout) root, root.findViewById(R.id.portrait_grid),
        root.findViewById(R.id.portrait_empty), root.findViewById(R.id.portrait_permission_hint));
  }
}
