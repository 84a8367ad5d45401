/*
 * Reads a string array extra from the loading activity's intent and returns it as a Kotlin List,
 * or null when the extra is absent.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity;

import app.tasks.StringDecoder;

import kotlin.jvm.functions.Function0;

public final class StringArrayExtraSupplier implements Function0 {
   public final GenerateLoadingActivity activity;

   public StringArrayExtraSupplier(GenerateLoadingActivity activity) {
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      String[] extra = activity.getIntent().getStringArrayExtra(StringDecoder.decode("", ""));
      if (extra != null) {
         // toList copies the elements into a new list, so later changes to the array do not show
         // up in it.
         return kotlin.collections.ArraysKt.toList(extra);
      }
      return null;
   }
}
