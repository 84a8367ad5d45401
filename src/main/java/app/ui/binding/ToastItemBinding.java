/*
 * Binds one settings row from an already inflated view, keeping its ConstraintLayout root, icon,
 * text and badge as fields.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** A settings row with a badge beside its text (layout item_setting_row). */
public final class ToastItemBinding implements ViewBinding {

  public final ConstraintLayout container;

  public final AppCompatImageView icon;

  public final AppCompatTextView text;

  public final AppCompatTextView badge;

  /**
   * text and badge are both AppCompatTextView, so the compiler does not catch them being passed in
   * the wrong order.
   */
  public ToastItemBinding(ConstraintLayout container, AppCompatImageView icon, AppCompatTextView text,
      AppCompatTextView badge) {
    this.container = container;
    this.icon = icon;
    this.text = text;
    this.badge = badge;
  }

  @Override
  public ConstraintLayout getRoot() {
    return container;
  }

  /**
   * The root must be a ConstraintLayout. Unlike ToolbarBinding.bind, missing icon, text or badge
   * ids give null fields instead of an exception.
   */
  public static ToastItemBinding bind(View view) {
    return new ToastItemBinding((ConstraintLayout) view, view.findViewById(R.id.icon), view.findViewById(R.id.text),
        view.findViewById(R.id.badge));
  }
}
