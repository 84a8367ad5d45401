/*
 * Does one of two unrelated jobs, chosen by mode. Mode 0 resizes the loading screen's animation
 * view to the largest box that has the image's aspect ratio and still fits the image view. Any
 * other mode starts the crop fragment's load coroutine on the IO dispatcher. target must be a
 * GenerateLoadingActivity for mode 0 and a CropFragment2 otherwise.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity;

import app.crop.CropFragment2;
import app.crop.CropLoadCoroutine;
import app.tasks.LifecycleScopeHelper;
import app.ui.binding.BannerHomeBinding;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import kotlin.Pair;

public final class LayoutSizeRunnable implements Runnable {
   public final int mode;
   public final Object target;

   public LayoutSizeRunnable(int mode, Object target) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final void run() {
      switch (this.mode) {
         case 0: {
            GenerateLoadingActivity activity = (GenerateLoadingActivity) this.target;
            int width = ((BannerHomeBinding) activity.getVb()).imageView.getWidth();
            int height = ((BannerHomeBinding) activity.getVb()).imageView.getHeight();
            // Width over height of the source image; a ratio above the view's ratio means the
            // image is wider, so width is the limiting side.
            float imageRatio = activity.getSize().getWidth() / activity.getSize().getHeight();
            float viewWidth = width;
            float viewHeight = height;
            // Fit the animation into the image view keeping the image's aspect ratio
            Pair size;
            // Example: for a 1000x1000 view, a ratio of 2.0 gives 1000x500 and a ratio of 0.5
            // gives 500x1000. A zero view height makes the view ratio infinite or NaN, so the else
            // branch runs.
            if (imageRatio > viewWidth / viewHeight) {
               size = new Pair<>(width, (int) (viewWidth / imageRatio));
            } else {
               size = new Pair<>((int) (viewHeight * imageRatio), height);
            }
            ((BannerHomeBinding) activity.getVb()).animation.getLayoutParams().height = ((Number) size.getSecond()).intValue();
            ((BannerHomeBinding) activity.getVb()).animation.getLayoutParams().width = ((Number) size.getFirst()).intValue();
            ((BannerHomeBinding) activity.getVb()).animation.requestLayout();
            return;
         }
         default: {
            CropFragment2 fragment = (CropFragment2) this.target;
            // Runs CropLoadCoroutine on Dispatchers.IO in the scope obtained for the fragment; the
            // returned Job is not kept, so nothing here can cancel it.
            BuildersKt.launch(LifecycleScopeHelper.getLifecycleScope(fragment), Dispatchers.getIO(), CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new CropLoadCoroutine(fragment, null));
            return;
         }
      }
   }
}
