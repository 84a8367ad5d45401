/*
 * Inflates purchase_sheet with no parent and keeps the sheet's close button, logo, Lottie
 * animation, price text, buy button and three legal texts as fields. getRoot returns the
 * LinearLayout root.
 */
package app.ui.binding;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class PurchaseSheetBinding implements ViewBinding {

  public final LinearLayout root;

  public final ImageView closeButton;

  public final ImageView logoView;

  public final LottieAnimationView purchaseAnimation;

  public final TextView priceText;

  public final TextView buyButton;

  public final TextView termsOfUseText;

  public final TextView privacyText;

  public final TextView termsText;

  /**
   * The field names differ from the layout ids: closeButton is feedback_btn, logoView is
   * policy_logo, buyButton is restore_btn, termsOfUseText is policy and termsText is logo.
   * Renaming an id in the layout therefore means changing the lookup here, not the field.
   */
  private PurchaseSheetBinding(LinearLayout root) {
    this.root = root;
    this.closeButton = root.findViewById(R.id.feedback_btn);
    this.logoView = root.findViewById(R.id.policy_logo);
    this.purchaseAnimation = root.findViewById(R.id.purchase_animation);
    this.priceText = root.findViewById(R.id.price_text);
    this.buyButton = root.findViewById(R.id.restore_btn);
    this.termsOfUseText = root.findViewById(R.id.policy);
    this.privacyText = root.findViewById(R.id.privacy_policy);
    this.termsText = root.findViewById(R.id.logo);
  }

  @Override
  public final View getRoot() {
    return root;
  }

  public static PurchaseSheetBinding inflate(LayoutInflater inflater) {
    // The cast needs purchase_sheet's root element to be a LinearLayout, or it throws
    // ClassCastException.
    return new PurchaseSheetBinding((LinearLayout) inflater.inflate(R.layout.purchase_sheet, null, false));
  }
}
