/*
 * Wraps the fragment_gallery_all layout, which pairs a TabLayout with a ViewPager and carries two
 * nested sub-layouts whose bindings are created inside inflate. inflate builds the tree without a
 * parent, binds text_layout through TextLayoutBinding and permission_layout through
 * GalleryBinding, and looks up the remaining children once by id.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public final class FragmentGalleryAllBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final TabLayout tabLayout;

  public final ViewPager viewPager;

  public final TextLayoutBinding textLayout;

  public final GalleryBinding permissionBinding;

  public final FrameLayout listContainer;

  public final FrameLayout contentView;

  public FragmentGalleryAllBinding(LinearLayout rootView, TabLayout tabLayout, ViewPager viewPager,
      TextLayoutBinding textLayout, GalleryBinding permissionBinding, FrameLayout listContainer,
      FrameLayout contentView) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.textLayout = textLayout;
    this.permissionBinding = permissionBinding;
    this.listContainer = listContainer;
    this.contentView = contentView;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static FragmentGalleryAllBinding inflate(LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.fragment_gallery_all, null, false);
    // The cast needs a LinearLayout root, and each nested binding is handed only the child view
    // whose id matches its sub-layout rather than the whole root.
    return new FragmentGalleryAllBinding((LinearLayout) root, root.findViewById(R.id.tab_layout),
        root.findViewById(R.id.view_pager), TextLayoutBinding.bind(root.findViewById(R.id.text_layout)),
        GalleryBinding.bind(root.findViewById(R.id.permission_layout)),
        root.findViewById(R.id.list_container), root.findViewById(R.id.content_view));
  }
}
