/*
 * Handles an Integer on the AI video screen. It stores the value as the selected count, hides
 * progress, refreshes the confirm button and opens BuyProFragment when the value is positive. A
 * null value does nothing.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoActivity;

import app.core.SelectionStore;
import navigation.FragmentNavigator;
import app.crop.BuyProFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class VideoIndexHandler implements Function1 {
   public final AiVideoActivity activity;

   public VideoIndexHandler(AiVideoActivity activity) {
      this.activity = activity;
   }

   @Override
   public final Object invoke(Object value) {
      Integer count = (Integer) value;
      if (count == null) {
         return Unit.INSTANCE;
      } else {
         int selected = count;
         AiVideoActivity videoActivity = this.activity;
         videoActivity.setSelectedCount(selected);
         videoActivity.setProgressVisible(false);
         // The button count comes from the size of the shared bitmap cache, not from the value
         // received.
         videoActivity.updateConfirmButton(SelectionStore.bitmapCache.size());
         // Zero or negative values update state but never navigate.
         if (count.intValue() > 0) {
            FragmentNavigator.navigate(videoActivity, BuyProFragment.class);
         }

         return Unit.INSTANCE;
      }
   }
}
