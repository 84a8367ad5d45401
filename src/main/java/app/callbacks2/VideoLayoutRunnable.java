/*
 * Sizes the AI video screen's media container to the largest 2:3 (width:height) frame that fits
 * the parent layout and, in mode 2, gives the overlay the same size. It then loads the item's
 * video and prepares the player. It reads measured widths and heights, so running it before layout
 * yields zero sizes.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoActivity;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.player.CustomVideoView;

import android.view.ViewGroup;

import androidx.media3.common.Player;

import app.data.AppPaths;
import data.bean.AiVideoItem;
import app.ui.binding.ActivityVideoBinding;

import kotlin.Pair;

public final class VideoLayoutRunnable implements Runnable {
   public final AiVideoActivity activity;
   /**
    * Only 2 resizes the overlay; other values skip that step.
    */
   public final int mode;
   public final AiVideoItem item;

   public VideoLayoutRunnable(AiVideoActivity activity, int mode, AiVideoItem item) {
      this.activity = activity;
      this.mode = mode;
      this.item = item;
   }

   @Override
   public final void run() {
      AiVideoActivity videoActivity = this.activity;
      int width = ((ActivityVideoBinding) videoActivity.getVb()).parentLayout.getWidth();
      int height = ((ActivityVideoBinding) videoActivity.getVb()).parentLayout.getHeight();
      float parentWidth = width;
      float parentHeight = height;
      // Fit a 2:3 frame into the parent layout
      Pair size;
      // Example: a 900x1600 parent has ratio 0.5625, below 0.667, so width limits and the frame is
      // 900x1350; a 1200x1200 parent gives 800x1200.
      if (0.6666667F > parentWidth / parentHeight) {
         size = new Pair<>(width, (int) (parentWidth / 0.6666667F));
      } else {
         size = new Pair<>((int) (parentHeight * 0.6666667F), height);
      }

      ViewGroup.LayoutParams containerParams = ((ActivityVideoBinding) videoActivity.getVb()).imageContainer.getLayoutParams();
      Number frameWidth = (Number) size.getFirst();
      // The container takes the computed frame width and height on its existing params.
      containerParams.width = frameWidth.intValue();
      ViewGroup.LayoutParams containerParams1 = ((ActivityVideoBinding) videoActivity.getVb()).imageContainer.getLayoutParams();
      Number frameHeight = (Number) size.getSecond();
      containerParams1.height = frameHeight.intValue();
      if (this.mode == 2) {
         ((ActivityVideoBinding) videoActivity.getVb()).overlay.getLayoutParams().width = frameWidth.intValue();
         ((ActivityVideoBinding) videoActivity.getVb()).overlay.getLayoutParams().height = frameHeight.intValue();
      }

      CustomVideoView videoView = ((ActivityVideoBinding) videoActivity.getVb()).videoView;
      String videoPath = AppPaths.resolve(this.item.getVideoPath());
      // These sizes come from the video view's last layout, not from the container size just
      // assigned.
      int videoWidth = ((ActivityVideoBinding) videoActivity.getVb()).videoView.getWidth();
      int videoHeight = ((ActivityVideoBinding) videoActivity.getVb()).videoView.getHeight();
      videoView.loadVideo(videoWidth, videoHeight, videoPath, false);
      CustomVideoView playerView = ((ActivityVideoBinding) videoActivity.getVb()).videoView;
      // Autoplay only when no fragment is on the back stack
      boolean playWhenReady = false;
      if (videoActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
         playWhenReady = true;
      }

      // When no player is attached, only loadVideo has run and nothing is prepared.
      if (playerView.getPlayer() != null) {
         Player player = playerView.getPlayer();
         if (player != null) {
            // playWhenReady is set before prepare, so playback starts as soon as the player is
            // ready when it is allowed.
            player.setPlayWhenReady(playWhenReady);
            player.prepare();
         }
      }

   }
}
