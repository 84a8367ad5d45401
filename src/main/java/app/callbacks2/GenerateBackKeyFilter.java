/*
 * Swallows the back key so it cannot close the dialog; other keys go on to default handling.
 */
package app.callbacks2;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class GenerateBackKeyFilter implements DialogInterface.OnKeyListener {
   @Override
   public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      if (keyCode == 4) {
         return true;
      } else {
         return false;
      }
   }
}
