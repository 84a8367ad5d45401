/*
 * Builds the binding for an activity layout by inflating it once and splitting it into plain views
 * and per-row sub-bindings. IconTextBinding.bind covers item1 and item3 through item7.
 * ToastItemBinding covers item2, ToastFooterBinding covers item8 and a ToolbarBinding covers the
 * toolbar. All of these are built during argument evaluation, before the constructor runs. The
 * nested binds execute left to right, so the first one that throws stops construction, and no
 * ToastScreenBinding is returned.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.CustomLongerToast;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Holds several nested bindings besides plain views. Nothing is null-checked.
 */
public final class ToastScreenBinding implements ViewBinding {

  public final ConstraintLayout rootView;

  public final FrameLayout frame;

  public final IconTextBinding item1;

  public final ToastItemBinding item2;

  public final IconTextBinding item3;

  public final IconTextBinding item4;

  public final IconTextBinding item5;

  public final IconTextBinding item6;

  public final IconTextBinding item7;

  public final ToastFooterBinding item8;

  public final LinearLayout linearLayout;

  public final CustomLongerToast toast;

  public final AppCompatTextView textView1;

  public final AppCompatTextView textView2;

  public final ToolbarBinding innerBinding;

  public ToastScreenBinding(ConstraintLayout rootView, FrameLayout frame,
      IconTextBinding item1, ToastItemBinding item2,
      IconTextBinding item3, IconTextBinding item4, IconTextBinding item5,
      IconTextBinding item6, IconTextBinding item7,
      ToastFooterBinding item8, ToolbarBinding innerBinding,
      LinearLayout linearLayout, CustomLongerToast toast,
      AppCompatTextView textView1, AppCompatTextView textView2) {
    this.rootView = rootView;
    this.frame = frame;
    this.item1 = item1;
    this.item2 = item2;
    this.item3 = item3;
    this.item4 = item4;
    this.item5 = item5;
    this.item6 = item6;
    this.item7 = item7;
    this.item8 = item8;
    this.innerBinding = innerBinding;
    this.linearLayout = linearLayout;
    this.toast = toast;
    this.textView1 = textView1;
    this.textView2 = textView2;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static ToastScreenBinding inflate(LayoutInflater inflater) {
    // Inflated with no parent, so the caller must attach the returned root.
    View root = inflater.inflate(R.layout.activity_setting, null, false);
    // Ids map to fields by position. setting_frame fills frame and setting_toolbar fills
    // innerBinding. setting_pro_banner fills linearLayout and setting_toast fills toast.
    // setting_title fills textView1 and setting_version fills textView2. Reordering arguments of
    // the same type would bind the wrong views without any error.
    return new ToastScreenBinding((ConstraintLayout) root, root.findViewById(R.id.setting_frame),
        IconTextBinding.bind(root.findViewById(R.id.setting_item1)), ToastItemBinding.bind(root.findViewById(R.id.setting_item2)),
        IconTextBinding.bind(root.findViewById(R.id.setting_item3)), IconTextBinding.bind(root.findViewById(R.id.setting_item4)),
        IconTextBinding.bind(root.findViewById(R.id.setting_item5)), IconTextBinding.bind(root.findViewById(R.id.setting_item6)),
        IconTextBinding.bind(root.findViewById(R.id.setting_item7)), ToastFooterBinding.bind(root.findViewById(R.id.setting_item8)),
        ToolbarBinding.bind(root.findViewById(R.id.setting_toolbar)), root.findViewById(R.id.setting_pro_banner),
        root.findViewById(R.id.setting_toast), root.findViewById(R.id.setting_title), root.findViewById(R.id.setting_version));
  }
}
