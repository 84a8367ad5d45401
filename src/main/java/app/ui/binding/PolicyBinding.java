/*
 * Inflates activity_policy with no parent and finds the title bar's text and back button, the
 * progress bar and the WebView, all under one LinearLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

/** Binding of activity_policy: a title bar, a progress bar and the WebView. */
public final class PolicyBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final Toolbar toolbar;
  public final ProgressBar progressBar;
  public final WebView webView;

  public static final class Toolbar {
    public final TextView tvTitle;
    public final ImageView btnBack;

    /**
     * Toolbar has no root of its own: it searches the whole page root it is given, so the first
     * view in the page with tvTitle or btnBack is the one it takes.
     */
    Toolbar(View root) {
      tvTitle = root.findViewById(R.id.tvTitle);
      btnBack = root.findViewById(R.id.btnBack);
    }
  }

  /**
   * The nested Toolbar is built from the same root before the other lookups, and any missing id
   * leaves a null field rather than an error.
   */
  private PolicyBinding(LinearLayout root) {
    rootView = root;
    toolbar = new Toolbar(root);
    progressBar = root.findViewById(R.id.progressBar);
    webView = root.findViewById(R.id.webView);
  }

  public static PolicyBinding inflate(LayoutInflater inflater) {
    // The cast needs activity_policy's root element to be a LinearLayout.
    return new PolicyBinding((LinearLayout) inflater.inflate(R.layout.activity_policy, null, false));
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
