/*
 * Binds an existing LinearLayout panel holding an icon, a title and a subtitle. It checks the
 * three ids in that order and throws a NullPointerException naming the first one not found.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.tasks.ViewBinder;
import androidx.viewbinding.ViewBinding;

public final class InfoPanelBinding implements ViewBinding {

  public final AppCompatImageView icon;

  public final LinearLayout root;

  public final TextView subtitle;

  public final TextView title;

  public InfoPanelBinding(LinearLayout rootView, AppCompatImageView icon,
      TextView title, TextView subtitle) {
    this.root = rootView;
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  public final View getRoot() {
    return root;
  }

  /**
   * The caller supplies an already inflated view, and lookups search its subtree. Example: if
   * panel_icon and title exist but subtitle does not, id ends as R.id.subtitle and the message
   * names it.
   */
  public static InfoPanelBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.panel_icon;
      AppCompatImageView icon = (AppCompatImageView) ViewBinder.findChildViewById(id, rootView);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBinder.findChildViewById(id, rootView);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = (TextView) ViewBinder.findChildViewById(id, rootView);
      if (subtitle == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed. The field holding it is named root
      // rather than rootView.
      return new InfoPanelBinding((LinearLayout) rootView, icon, title, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
