/*
 * Inflates dialog_redeem_code and finds its code field, error text, submit button and progress
 * bar. inflate can also add the new root to a parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

/** Binding of dialog_redeem_code: the code field, its error line and the submit button. */
public final class RedeemCodeBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final EditText codeInput;
  public final TextView errorText;
  public final Button submitButton;
  public final ProgressBar loadingView;

  /**
   * loadingView here is a ProgressBar, not a Lottie view. An id missing from the layout leaves its
   * field null.
   */
  private RedeemCodeBinding(LinearLayout root) {
    rootView = root;
    codeInput = root.findViewById(R.id.codeInput);
    errorText = root.findViewById(R.id.errorText);
    submitButton = root.findViewById(R.id.submitButton);
    loadingView = root.findViewById(R.id.loadingView);
  }

  public static RedeemCodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView keeps the returned view as the dialog's own
    // LinearLayout. Inflating with true would return the parent instead. parent may be null only
    // when attachToParent is false.
    View root = inflater.inflate(R.layout.dialog_redeem_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast needs the layout's root element to be a LinearLayout.
    return new RedeemCodeBinding((LinearLayout) root);
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
