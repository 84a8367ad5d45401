/*
 * Receives a bitmap, shows it in the loading screen's image view, then schedules the animation
 * resize. A null bitmap is ignored, and Unit is returned either way.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity;

import android.graphics.Bitmap;

import app.ui.binding.BannerHomeBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BitmapResultHandler implements Function1 {
   public final GenerateLoadingActivity activity;

   public BitmapResultHandler(GenerateLoadingActivity activity) {
      this.activity = activity;
   }

   @Override
   public final Object invoke(Object value) {
      Bitmap bitmap = (Bitmap) value;
      if (bitmap != null) {
         ((BannerHomeBinding) activity.getVb()).imageView.setImageBitmap(bitmap);
         ((BannerHomeBinding) activity.getVb()).container.post(new LayoutSizeRunnable(0, activity));
      }
      return Unit.INSTANCE;
   }
}
