/*
 * Pairs two RecyclerViews, one serving as the root returned by getRoot. There is no factory
 * method, so callers must supply views they already hold.
 */
package app.ui.binding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class DualRecyclerBinding implements ViewBinding {

  public final RecyclerView secondList;

  public final RecyclerView rootView;

  public DualRecyclerBinding(RecyclerView rootView, RecyclerView secondList) {
    this.rootView = rootView;
    this.secondList = secondList;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
