package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * Utility class for working with Uris and file paths in a consistent way.
 * <p>
 *     Provides convenience methods to convert between {@code String} paths, local {@link File} paths,
 *     and {@link Uri} objects. Also handles content and file URI identification, and retrieves file
 *     paths from Uris.
 * </p>
 */
public final class UriUtils {

    /**
     * Converts a path string to a {@link Uri}.
     *
     * <p>
     *     If the path is an Android resource, content URI, or file URI, it's parsed directly.
     *     Otherwise, it's treated as a normal local file.
     * </p>
     *
     * @param path The string path or URI.
     * @return A {@link Uri} representing the path.
     */
    public static Uri toUri(String path) {
        if (path.startsWith("android.resource") || isContentUri(path) || isFileUri(path)) {
            return Uri.parse(path);
        }

        return Uri.fromFile(new File(path));
    }

    /**
     * Extracts a usable local file path from a URI string.
     * <p>
     *     Handles both normal filesystem paths and Uris
     * </p>
     *
     * @param filePath A string representing a file path or URI.
     * @return The resolved local file path, or an empty string if the Uri is invalid or null.
     */
    public static String getPathFromString(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        Uri uri = Uri.parse(filePath);
        if (uri == null) {
            return "";
        }

        return uri.toString().startsWith("/") || uri.toString().startsWith("content://")
               ? uri.toString()
               : Uri.decode(uri.getEncodedPath());
    }

    /**
     * Retrieves the actual file path from a {@link Uri}.
     * <p>
     *     Returns the path of {@code file} URIs directly; other URIs are resolved by
     *     querying the ContentResolver, otherwise returns an empty string.
     * </p>
     *
     * @param context The context used to access the ContentResolver.
     * @param uri The content/file URI.
     * @return The absolute path of the file, or an empty string if resolution fails.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }

        // File URIs already hold the path. All other schemes go through a MediaStore query on the
        // DATA column.
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            return uri.getPath();
        }

        try {
            final String[] MEDIASTORE_BASE_MEDIA_PROJECTION = new String[] {
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.DISPLAY_NAME
            };

            ContentResolver contentResolver = context.getContentResolver();
            // A null cursor, a missing DATA column or an empty result throws inside this try, and
            // the method then returns "".
            try (Cursor cursor = contentResolver.query(uri, MEDIASTORE_BASE_MEDIA_PROJECTION, null, null, null)) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

                cursor.moveToFirst();

                String filePath = cursor.getString(column_index);

                return filePath;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Checks whether the given string is a content Uri ({@code content://}).
     *
     * @param uri The string to check.
     * @return  {@code true} if it's a content Uri, {@code false} otherwise.
     */
    public static boolean isContentUri(String uri) {
        return uri != null && uri.startsWith("content://");
    }

    /**
     * Checks whether the given string is a file Uri ({@code file://}).
     *
     * @param uri The string to check.
     * @return  {@code true} if it's a file Uri, {@code false} otherwise.
     */
    public static boolean isFileUri(String uri) {
        // Content URIs are excluded before the file scheme is checked.
        if(uri != null && !uri.isEmpty() && !isContentUri(uri)) {
            return uri.startsWith("file://");
        }

        return false;
    }
}
