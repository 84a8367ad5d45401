package app.callbacks2;

import A5.A4_2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateLoadingActivity;

import app.crop.CropFragment2;
import app.crop.CropLoadCoroutine;
import app.tasks.LifecycleScopeHelper;
import app.ui.binding.ActivityGenerateLoadingBinding;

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
            int width = ((ActivityGenerateLoadingBinding) activity.getVb()).imageView.getWidth();
            int height = ((ActivityGenerateLoadingBinding) activity.getVb()).imageView.getHeight();
            float imageRatio = activity.getImageSize().width / activity.getImageSize().height;
            float viewWidth = width;
            float viewHeight = height;
            // Fit the animation into the image view keeping the image's aspect ratio
            Pair size;
            if (imageRatio > viewWidth / viewHeight) {
               size = new Pair<>(width, (int) (viewWidth / imageRatio));
            } else {
               size = new Pair<>((int) (viewHeight * imageRatio), height);
            }
            ((ActivityGenerateLoadingBinding) activity.getVb()).animation.getLayoutParams().height = ((Number) size.getSecond()).intValue();
            ((ActivityGenerateLoadingBinding) activity.getVb()).animation.getLayoutParams().width = ((Number) size.getFirst()).intValue();
            ((ActivityGenerateLoadingBinding) activity.getVb()).animation.requestLayout();
            return;
         }
         default: {
            CropFragment2 fragment = (CropFragment2) this.target;
            A4_2.k(LifecycleScopeHelper.getLifecycleScope(fragment), fa.Q_2.b, new CropLoadCoroutine(fragment, null), 2);
            return;
         }
      }
   }
}
