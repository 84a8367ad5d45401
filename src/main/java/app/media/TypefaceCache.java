package app.media;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.Hashtable;

import androidx.core.content.res.ResourcesCompat;

/**
 * A utility class for caching Typeface resources to avoid redundant loading in Android.
 *
 * <p>
 *     TypefaceCache is a thread-safe, in-memory cache that stores {@link Typeface} objects by their
 *     resource entry name (or the resource ID when no name is available).
 *     This avoids repeated font and styling work
 *     Provides convenience methods for fetching typefaces
 * </p>
 */
public final class TypefaceCache {
    public static final Hashtable<String, Typeface> localCache = new Hashtable<String, Typeface>();

    /**
     * @param context The application or activity context.
     * @param resourceId The resource ID of the font in {@code R.font}.
     * @return The corresponding {@link Typeface}, or null if not found.
     */
    public static Typeface getTypeface(Context context, int resourceId){
        String str = null;

        try {
            // Cache keys are resource entry names, falling back to the numeric id as a string.
            str = context.getResources().getResourceEntryName(resourceId);
            if (TextUtils.isEmpty(str)) {
                str = String.valueOf(resourceId);
            }

            Hashtable<String, Typeface> hashtable = localCache;
            Typeface typeface = hashtable.get(str);
            if (typeface == null) {
                typeface = ResourcesCompat.getFont(context, resourceId);
                // Hashtable rejects null values, so a loader returning null throws here. That
                // lands in the catch and returns null without caching anything.
                hashtable.put(str, typeface);
            }
            return typeface;
        } catch (Exception e) {
            Logger2.log("Typefaces", "Could not get typeface '" + str + "' because " + e.getMessage());
            return null;
        }
    }
}
