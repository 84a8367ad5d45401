/*
 * Looks up a single string for a requested type from the first installed content provider among
 * three candidate authorities, checked in a fixed order. hasProvider asks the package manager
 * whether each authority resolves. The first one that does becomes the base of a content URI
 * ending in the type, and only the key column of the first row is returned. A missing provider, an
 * empty cursor or an empty key gives a decoded default string, while an exception returns its
 * message.
 */
package app.analytics2

import android.content.Context
import android.database.Cursor
import android.net.Uri
import app.tasks.StringDecoder

class ProviderLookup {

    private val primaryAuthority = StringDecoder.decode("", "")

    private val secondaryAuthority =  StringDecoder.decode("", "")

    private val fallbackAuthority = StringDecoder.decode("", "")

    private val keyColumn = StringDecoder.decode("", "")

    private val valueColumn = StringDecoder.decode("", "")

    private val typeColumn = StringDecoder.decode("", "")

    fun lookupValue(context: Context, type: String): String? {
        var cursor: Cursor? = null
        try {
            // Only the first authority that resolves is used, so when several are installed the
            // primary wins over the secondary, and the secondary over the fallback.
            val relevantUri = when {
                hasProvider(context, primaryAuthority) -> {
                    Uri.parse("${StringDecoder.decode("", "")}$primaryAuthority/$type") }
                hasProvider(context, secondaryAuthority) -> {
                    Uri.parse("${StringDecoder.decode("", "")}$secondaryAuthority/$type") }
                hasProvider(context, fallbackAuthority) -> {
                    Uri.parse("${StringDecoder.decode("", "")}$fallbackAuthority/$type") }

                else -> {
                    return StringDecoder.decode("", "") }
            }
            // The projection asks for the key, type and value columns, but only keyColumn is read
            // from the row.
            cursor = context.contentResolver.query(
                relevantUri,
                arrayOf(keyColumn, typeColumn, valueColumn),
                null, null, null
            )
            if (cursor != null && cursor.moveToFirst()) {
                val key = cursor.getString(cursor.getColumnIndex(keyColumn))
                if(key == null || key.isEmpty())
                    return StringDecoder.decode("", "")
                else
                    return key
            } else {
                return StringDecoder.decode("", "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The exception's message is returned as the result, and it can be null.
            return e.message
        } finally {
            // Runs on every path, including the early returns inside the try, so the cursor is
            // released whichever branch exits.
            cursor?.close()
        }
    }

    private fun hasProvider(context: Context, authority: String): Boolean {
        return try {
            // resolveContentProvider returns null when no provider with that authority can be
            // resolved; flags 0 asks for no extra metadata.
            context.packageManager.resolveContentProvider(authority, 0) != null
        } catch (e: Exception) {
            false
        }
    }
}
