/*
 * Wraps one call that makes the coordinator layout save attribute data for the given styleable. It
 * passes the context, attribute set and typed array, a fixed default style attribute and a zero
 * default style resource.
 */
package ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class CoordinatorLayoutHelper {
    public static void saveStyleableAttributes(CoordinatorLayout coordinatorLayout, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray) {
        coordinatorLayout.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, 2130968940, 0);
    }
}
