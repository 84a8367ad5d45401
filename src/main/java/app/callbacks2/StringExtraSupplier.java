/*
 * Returns one string extra from the loading activity's launching intent.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity;

import app.tasks.StringDecoder;

import kotlin.jvm.functions.Function0;

public final class StringExtraSupplier implements Function0 {
   public final GenerateLoadingActivity activity;

   public StringExtraSupplier(GenerateLoadingActivity activity) {
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      // Unlike the other string suppliers here, a missing extra yields null rather than "".
      return activity.getIntent().getStringExtra(StringDecoder.decode("", ""));
   }
}
