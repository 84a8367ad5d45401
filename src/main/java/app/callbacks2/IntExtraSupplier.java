/*
 * Reads one int extra from the loading activity's launching intent and defaults to 0 when it is
 * absent.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity;

import app.tasks.StringDecoder;

import kotlin.jvm.functions.Function0;

public final class IntExtraSupplier implements Function0 {
   public final GenerateLoadingActivity activity;

   public IntExtraSupplier(GenerateLoadingActivity activity) {
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      int value = activity.getIntent().getIntExtra(StringDecoder.decode("", ""), 0);
      // The int is boxed to an Integer because Function0 returns Object.
      return value;
   }
}
