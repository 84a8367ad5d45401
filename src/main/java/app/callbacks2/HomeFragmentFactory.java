/*
 * Creates a new ActivityNetworkCallback bound to the home activity each time it is invoked.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.HomeActivity;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.HomeActivity.ActivityNetworkCallback;

import kotlin.jvm.functions.Function0;

public final class HomeFragmentFactory implements Function0 {
   public final HomeActivity activity;

   public HomeFragmentFactory(HomeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      // Nothing is cached here, so any single-instance use has to come from the caller.
      return new ActivityNetworkCallback(activity);
   }
}
