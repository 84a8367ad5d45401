/*
 * Finds the home screen's pager and tab views once by id from a ConstraintLayout root and keeps
 * them in final fields for the activity.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

/** Binding of activity_home: the pager of the two home tabs and the bottom tab bar. */
public final class ActivityHomeBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final ViewPager2 pager;
  public final LinearLayout tabMore;
  public final LinearLayout tabNew;
  public final ImageView tab1Icon;
  public final TextView tab1Label;
  public final ImageView tab2Icon;
  public final TextView tab2Label;
  public final TextView promptView;

  /**
   * Private, so a binding comes only from inflate. A view whose id is missing from the layout
   * leaves its field null.
   */
  private ActivityHomeBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    this.pager = rootView.findViewById(R.id.pager);
    this.tabMore = rootView.findViewById(R.id.tabMore);
    this.tabNew = rootView.findViewById(R.id.tabNew);
    this.tab1Icon = rootView.findViewById(R.id.tab1Icon);
    this.tab1Label = rootView.findViewById(R.id.tab1Label);
    this.tab2Icon = rootView.findViewById(R.id.tab2Icon);
    this.tab2Label = rootView.findViewById(R.id.tab2Label);
    this.promptView = rootView.findViewById(R.id.promptView);
  }

  public static ActivityHomeBinding inflate(LayoutInflater inflater) {
    // The cast requires the layout's root to be a ConstraintLayout, or it throws
    // ClassCastException. The root is created without a parent, so the caller must attach it.
    return new ActivityHomeBinding((ConstraintLayout) inflater.inflate(R.layout.activity_home, null, false));
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
