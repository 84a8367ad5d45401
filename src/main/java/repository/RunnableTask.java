/*
 * Runs one of four actions on a single stored payload, picked by type when run() is called. Type 0
 * tells each TaskCallback in a list that it finished, and type 1 calls the player control view's
 * updateProgress by reflection. Type 2 positions the guide icon, bubble and text on the wardrobe
 * result screen and then shows the overlay; any other type shows product 1's cached price on a
 * purchase sheet. The list constructor always sets type 0, and the other constructor takes the
 * type with a view or activity.
 */
package repository;

import app.tasks.StringDecoder;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.WardrobeResultActivity;

import android.view.KeyEvent;
import android.view.View;

import androidx.media3.ui.LegacyPlayerControlView;

import app.billing.ui.PurchaseBottomSheet;
import app.billing2.ProductData;
import app.ui.binding.ActivityWardrobeResultBinding;

import billing.PurchaseManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Runnable shared by several call sites; `type` selects what runs on `payload`.
public final class RunnableTask implements Runnable {
    /**
     * The type is fixed at construction. run() casts payload to the class that matches it, so a
     * mismatched pair throws ClassCastException.
     */
    public final int type;
    public final Object payload;

    /**
     * Ignores the string and forces type 0; every element of the list must be a TaskCallback.
     */
    public RunnableTask(int i, String unused, ArrayList list) {
        this.type = 0;
        this.payload = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        Object obj = this.payload;
        switch (i) {
            case 0:
                // Callbacks are notified in list order; a non-TaskCallback element throws
                // ClassCastException, and the remaining callbacks are then not notified.
                Iterator iterator = ((List) obj).iterator();
                while (iterator.hasNext()) {
                    ((TaskCallback) iterator.next()).notifyFinished();
                }
                return;
            case 1:
                try { // media3's own progress update, private in the library
                    // getDeclaredMethod looks only on LegacyPlayerControlView itself, so the
                    // payload must be that view or a subclass; setAccessible makes the call
                    // allowed.
                    java.lang.reflect.Method updateProgress = LegacyPlayerControlView.class.getDeclaredMethod("updateProgress");
                    updateProgress.setAccessible(true);
                    updateProgress.invoke(obj);
                } catch (ReflectiveOperationException e) {
                    // Any lookup or invocation failure is rethrown unchecked and escapes run() on
                    // whatever thread runs this task.
                    throw new RuntimeException(e);
                }
                return;
            case 2:
                // Positions the guide views next to the anchor view and shows them.
                WardrobeResultActivity wardrobeResultActivity = (WardrobeResultActivity) obj;
                // location receives the anchor's screen x and y in pixels. The bubble's x is the
                // anchor x plus half of targetView's width minus half of its own width, using
                // integer halves. For example, anchor x 100, target width 200 and bubble width 80
                // give 100 + 100 - 40 = 160. The bubble sits one dp_8 gap above the anchor, and
                // the guide text sits directly above the bubble.
                int[] location = new int[2];
                ((ActivityWardrobeResultBinding) wardrobeResultActivity.getVb()).anchorView.getLocationOnScreen(location);
                ((ActivityWardrobeResultBinding) wardrobeResultActivity.getVb()).iconView.setImageResource(R.drawable.ai_star_02);
                ((ActivityWardrobeResultBinding) wardrobeResultActivity.getVb()).iconView.setX(location[0]);
                ((ActivityWardrobeResultBinding) wardrobeResultActivity.getVb()).iconView.setY(location[1]);
                ((ActivityWardrobeResultBinding) wardrobeResultActivity.getVb()).bubbleView.setX((float) location[0] + ((ActivityWardrobeResultBinding) wardrobeResultActivity.getVb()).targetView.getWidth() / 2 - ((ActivityWardrobeResultBinding) wardrobeResultActivity.getVb()).bubbleView.getWidth() / 2);
                ((ActivityWardrobeResultBinding) wardrobeResultActivity.getVb()).bubbleView.setY((float) location[1] - ((ActivityWardrobeResultBinding) wardrobeResultActivity.getVb()).bubbleView.getHeight() - wardrobeResultActivity.getResources().getDimension(R.dimen.dp_8));
                ((ActivityWardrobeResultBinding) wardrobeResultActivity.getVb()).guideTextView.setText(wardrobeResultActivity.getString(R.string.ai_result_guide_001));
                ((ActivityWardrobeResultBinding) wardrobeResultActivity.getVb()).guideTextView.setY(((ActivityWardrobeResultBinding) wardrobeResultActivity.getVb()).bubbleView.getY() - ((ActivityWardrobeResultBinding) wardrobeResultActivity.getVb()).guideTextView.getHeight());
                View guideOverlay = ((ActivityWardrobeResultBinding) wardrobeResultActivity.getVb()).guideOverlay;
                StringDecoder.decode("", "");
                // The overlay is made visible only after every view has its new position.
                guideOverlay.setVisibility(View.VISIBLE);
                return;
            default:
                // Only product 1 drives the shown price; if it is not cached yet, the sheet is
                // left unchanged.
                PurchaseBottomSheet this$0 = (PurchaseBottomSheet) obj;
                ProductData cachedProduct = PurchaseManager.getCachedProduct(1);
                if (cachedProduct != null) {
                    this$0.showPrice(cachedProduct);
                }
                PurchaseManager.getCachedProduct(2);
                PurchaseManager.getCachedProduct(0);
                return;
        }
    }

    /**
     * Stores the given type and payload. The payload must match what run() casts it to: a
     * LegacyPlayerControlView for 1, a WardrobeResultActivity for 2, and a PurchaseBottomSheet for
     * other values.
     */
    public RunnableTask(KeyEvent.Callback callback, int i) {
        this.type = i;
        this.payload = callback;
    }
}
