/*
 * Asks the home screen's view model to load effect-head data and then cartoon data, passing true
 * to each call.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.HomeActivity;

import app.viewmodel.AiVideoShopViewModel2;

public final class ViewModelEnableRunnable implements Runnable {
   public final HomeActivity activity;

   public ViewModelEnableRunnable(HomeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      // getVm is cast to AiVideoShopViewModel2, so the home activity's view model must be of that
      // type.
      HomeActivity home = this.activity;
      ((AiVideoShopViewModel2) home.getVm()).loadEffectHeadData(true);
      ((AiVideoShopViewModel2) home.getVm()).loadCartoonData(true);
   }
}
