/*
 * Turns the back key on a dialog into the media picker's own dialog exit animation instead of a
 * default dismissal; every other key is left unhandled.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity;

import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

public final class BackKeyDismissListener implements DialogInterface.OnKeyListener {
   public final MediaSelectActivity activity;

   public BackKeyDismissListener(MediaSelectActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      // 4 is KeyEvent.KEYCODE_BACK; returning true consumes it, so the dialog does not close
      // itself.
      if (keyCode == 4) {
         MediaSelectActivity mediaActivity = this.activity;
         Fragment filterDialog = mediaActivity.getFilterDialog();
         // The filter dialog fragment or its view may not exist; null is passed on in that case.
         mediaActivity.tipDialogExitAnim(filterDialog != null ? filterDialog.getView() : null);
         return true;
      }
      return false;
   }
}
