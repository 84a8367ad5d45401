/*
 * Holds picked images in static maps. tempBitmaps maps a path string to a bitmap waiting for
 * MediaSelectContract to take it, and bitmapCache maps a slot number to a path-and-bitmap pair,
 * with images as a second name for that map.
 */
package app.core;

import android.graphics.Bitmap;

import kotlin.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SelectionStore {

    public static final LinkedHashMap tempBitmaps = new LinkedHashMap<>();

    public static final LinkedHashMap<Integer, Pair<String, Bitmap>> bitmapCache = new LinkedHashMap<>();

    /** The picked faces by slot (the same map as bitmapCache). */
    public static final LinkedHashMap<Integer, Pair<String, Bitmap>> images = bitmapCache;

    /**
     * Recycles every live bitmap first and clears the map afterwards, since clearing inside the
     * loop would break the iteration. A recycled bitmap can no longer be drawn.
     */
    public static void recycleAll() {
        for (Map.Entry<Integer, Pair<String, Bitmap>> entry : bitmapCache.entrySet()) {
            Bitmap bitmap = entry.getValue().getSecond();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmapCache.clear();
    }

    public static Bitmap getBitmap(int id) {
        Pair<String, Bitmap> pair = bitmapCache.get(Integer.valueOf(id));
        if (pair != null) {
            return pair.getSecond();
        }
        return null;
    }

    public static int removeBitmap(int id) {
        Bitmap bitmap;
        Pair<String, Bitmap> pair = bitmapCache.remove(Integer.valueOf(id));
        if (pair != null) {
            bitmap = pair.getSecond();
        } else {
            bitmap = null;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Returns how many slots remain: with slots 0, 1 and 2 filled, removeBitmap(1) gives 2,
        // and removeBitmap(5) then gives 2 as well, since slot 5 was never filled.
        return bitmapCache.size();
    }
}
