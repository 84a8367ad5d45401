/*
 * Holds the views of the purchase screen: plan cards and options, price and discount texts, trial
 * and bonus panels, and the buy, restore, terms and policy links. The class only stores references
 * and neither inflates a layout nor looks views up, so whoever creates it must find each child of
 * the ConstraintLayout root and pass it to the constructor. Once built, every field is final and
 * public, so screen code reads views without further lookups.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentBuyProBinding implements ViewBinding {

  public final ConstraintLayout rootView;
  public final AppCompatImageView backButton;
  public final AppCompatImageView iconImage;
  public final AppCompatImageView trialPanel;
  public final ConstraintLayout yearlyCard;
  public final ConstraintLayout yearlyBadge;
  /**
   * Typed as a plain View, unlike the other plan cards, so callers can rely only on View methods
   * for it.
   */
  public final View weeklyCard;
  public final ConstraintLayout monthlyCard;
  public final ConstraintLayout promoView;
  public final ConstraintLayout planOneOption;
  public final ConstraintLayout planTwoOption;
  /**
   * The only LinearLayout among the containers, so code that handles the panels alike must treat
   * them as ViewGroup or View.
   */
  public final LinearLayout trialBadge;
  public final ConstraintLayout bonusPanel;
  public final ConstraintLayout contentView;
  public final View headerView;
  public final TextView selectedIndicator;
  public final TextView subPriceText;
  public final TextView discountText;
  public final TextView featureSection;
  public final TextView bonusDetails;
  public final TextView titleText;
  public final TextView mainPriceText;
  public final TextView policyLink;
  public final TextView buyButton;
  public final TextView planOneTitle;
  public final TextView planTwoTitle;
  public final TextView mainPriceLabel;
  public final TextView subPriceLabel;
  public final TextView trialText;
  public final TextView statusText;
  public final TextView restoreLink;
  public final TextView termsLink;
  public final TextView headlineText;
  public final TextView subtitleText;

  /**
   * Arguments are stored in the order the fields are declared; most parameters share a type, so
   * two swapped TextViews or ConstraintLayouts still compile and bind the wrong views. No argument
   * is checked, so a null passed here stays null.
   */
  public FragmentBuyProBinding(ConstraintLayout rootView, AppCompatImageView backButton,
      AppCompatImageView iconImage, AppCompatImageView trialPanel, ConstraintLayout yearlyCard,
      ConstraintLayout yearlyBadge, View weeklyCard, ConstraintLayout monthlyCard,
      ConstraintLayout promoView, ConstraintLayout planOneOption, ConstraintLayout planTwoOption,
      LinearLayout trialBadge, ConstraintLayout bonusPanel, ConstraintLayout contentView,
      View headerView, TextView selectedIndicator, TextView subPriceText, TextView discountText,
      TextView featureSection, TextView bonusDetails, TextView titleText, TextView mainPriceText,
      TextView policyLink, TextView buyButton, TextView planOneTitle, TextView planTwoTitle,
      TextView mainPriceLabel, TextView subPriceLabel, TextView trialText, TextView statusText,
      TextView restoreLink, TextView termsLink, TextView headlineText, TextView subtitleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.iconImage = iconImage;
    this.trialPanel = trialPanel;
    this.yearlyCard = yearlyCard;
    this.yearlyBadge = yearlyBadge;
    this.weeklyCard = weeklyCard;
    this.monthlyCard = monthlyCard;
    this.promoView = promoView;
    this.planOneOption = planOneOption;
    this.planTwoOption = planTwoOption;
    this.trialBadge = trialBadge;
    this.bonusPanel = bonusPanel;
    this.contentView = contentView;
    this.headerView = headerView;
    this.selectedIndicator = selectedIndicator;
    this.subPriceText = subPriceText;
    this.discountText = discountText;
    this.featureSection = featureSection;
    this.bonusDetails = bonusDetails;
    this.titleText = titleText;
    this.mainPriceText = mainPriceText;
    this.policyLink = policyLink;
    this.buyButton = buyButton;
    this.planOneTitle = planOneTitle;
    this.planTwoTitle = planTwoTitle;
    this.mainPriceLabel = mainPriceLabel;
    this.subPriceLabel = subPriceLabel;
    this.trialText = trialText;
    this.statusText = statusText;
    this.restoreLink = restoreLink;
    this.termsLink = termsLink;
    this.headlineText = headlineText;
    this.subtitleText = subtitleText;
  }

  /**
   * The covariant return type lets callers use the root as a ConstraintLayout without a cast.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
