package app.core;

import android.graphics.Bitmap;

import app.core2.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SelectionStore {

    public static final LinkedHashMap tempBitmaps = new LinkedHashMap<>();

    public static final LinkedHashMap<Integer, Pair<?, Bitmap>> bitmapCache = new LinkedHashMap<>();

    public static void recycleAll() {
        for (Map.Entry<Integer, Pair<?, Bitmap>> entry : bitmapCache.entrySet()) {
            Bitmap bitmap = entry.getValue().second;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmapCache.clear();
    }

    public static Bitmap getBitmap(int id) {
        Pair<?, Bitmap> pair = bitmapCache.get(Integer.valueOf(id));
        if (pair != null) {
            return pair.second;
        }
        return null;
    }

    public static int removeBitmap(int id) {
        Bitmap bitmap;
        Pair<?, Bitmap> pair = bitmapCache.remove(Integer.valueOf(id));
        if (pair != null) {
            bitmap = pair.second;
        } else {
            bitmap = null;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bitmapCache.size();
    }
}
