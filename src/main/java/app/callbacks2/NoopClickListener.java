/*
 * Click listener with an empty body; attaching it makes a view clickable, but a click does
 * nothing.
 */
package app.callbacks2;

import android.view.View;

public final class NoopClickListener implements View.OnClickListener {
   public NoopClickListener() {
   }

   @Override
   public final void onClick(View view) {
   }
}
