/*
 * Inflates fragment_gallery_panel without a parent and wraps its FrameLayout root, two
 * GalleryRecyclerView lists, an empty-state layout and a panel container. inflate looks each child
 * up once by id and the constructor stores the references unchanged in final fields.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.GalleryRecyclerView;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** The photo grid of one album, with the album list in a panel over it. */
public final class FragmentGalleryPanelBinding implements ViewBinding {

  public final FrameLayout rootView;

  /**
   * photoGrid and albumList share a type, so the constructor accepts them in either order; inflate
   * passes photo_grid first and album_list second.
   */
  public final GalleryRecyclerView photoGrid;

  public final GalleryRecyclerView albumList;

  public final ConstraintLayout emptyLayout;

  public final FrameLayout panel;

  public FragmentGalleryPanelBinding(FrameLayout rootView, GalleryRecyclerView photoGrid,
      GalleryRecyclerView albumList, ConstraintLayout emptyLayout, FrameLayout panel) {
    this.rootView = rootView;
    this.photoGrid = photoGrid;
    this.albumList = albumList;
    this.emptyLayout = emptyLayout;
    this.panel = panel;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static FragmentGalleryPanelBinding inflate(LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.fragment_gallery_panel, null, false);
    return new FragmentGalleryPanelBinding((FrameLayout) root, root.findViewById(R.id.photo_grid),
        root.findViewById(R.id.album_list), root.findViewById(R.id.empty_layout),
        root.findViewById(R.id.panel));
  }
}
