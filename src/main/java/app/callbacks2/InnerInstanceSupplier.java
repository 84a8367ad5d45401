/*
 * Creates a NetworkErrorListener as an inner instance of the given loading activity, so the
 * listener keeps a reference to that activity.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity;

import kotlin.jvm.functions.Function0;

public final class InnerInstanceSupplier implements Function0 {
   public final GenerateLoadingActivity activity;

   public InnerInstanceSupplier(GenerateLoadingActivity activity) {
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      return activity.new NetworkErrorListener();
   }
}
