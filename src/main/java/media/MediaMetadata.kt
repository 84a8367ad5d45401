/*
 * Reads an image file's width and height without loading its pixels, and returns null for a null
 * or empty path or a file that cannot be decoded.
 */
package media

import android.graphics.BitmapFactory
import android.util.Size

/** Reads an image file's pixel size from its header. */
object MediaMetadata {
    @JvmStatic
    fun readSize(path: String?): Size? {
        if (path.isNullOrEmpty()) return null
        // inJustDecodeBounds fills only outWidth and outHeight, and decodeFile returns no bitmap.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        // A decoding error leaves the size at -1, which the positive check turns into null.
        return if (options.outWidth > 0 && options.outHeight > 0) Size(options.outWidth, options.outHeight) else null
    }
}
