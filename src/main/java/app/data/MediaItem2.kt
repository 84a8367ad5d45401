/*
 * Parcelable media record identified by a path or a Uri. A non-empty path always wins over the
 * stored uri in getUri, and resolvePath and pathString fall back to that Uri only when the path is
 * blank. Equality, hashing, toString and parcelling all go through getUri rather than the raw uri
 * field.
 */
package app.data

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.media.UriUtils

class MediaItem2() : Parcelable {
    var displayName: String? = null
    var orientation = -1
    var type = 0
    var dateAdded: Long = 0
    var mimeType: String? = null
    var size = 0
    private var uri: Uri? = null
    private var path: String = ""
    /**
     * faceIndex and faceCount are not written to the parcel, so they come back as 0 after a round
     * trip.
     */
    var faceIndex = 0
    var faceCount = 0

    constructor(uri: Uri?, path: String, type: Int) : this() {
        this.uri = uri
        this.path = path
        this.type = type
    }

    /**
     * A whitespace-only path counts as blank here but is non-empty for getUri, so getUri converts
     * that path instead of returning the stored uri.
     */
    fun resolvePath(context: Context): String {
        var value = path
        if (value.isBlank()) {
            value = UriUtils.getFilePath(context, getUri())
        }
        return value
    }

    val pathString: String
        get() {
            var value = path
            if (value.isBlank()) {
                // When getUri is null, this yields the string "null".
                value = getUri().toString()
            }
            return value
        }

    fun getUri(): Uri? {
        // An empty path falls back to the stored uri, which may itself be null.
        return if (path.isNotEmpty()) UriUtils.toUri(path) else uri
    }

    fun setPath(path: String) {
        this.path = path
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Items match when both Uris are non-null with equal strings, or when this path is non-empty
     * and equals the other's path. Otherwise reference identity decides.
     */
    override fun equals(other: Any?): Boolean {
        if (other is MediaItem2) {
            if (getUri() != null && other.getUri() != null && TextUtils.equals(
                    getUri().toString(), other.getUri().toString()
                )
            ) {
                return true
            }
            if (path.isNotEmpty() && TextUtils.equals(path, other.path)) {
                return true
            }
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        var result = if (getUri() != null) getUri().hashCode() else 0
        result = 31 * result + path.hashCode()
        return result
    }

    override fun toString(): String {
        return if (getUri() != null) getUri().toString() else ""
    }

    /**
     * Fields are written in the exact order createFromParcel reads them. Changing one side without
     * the other misaligns every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(getUri(), flags)
        dest.writeString(path)
        dest.writeString(displayName)
        dest.writeInt(orientation)
        dest.writeInt(type)
        dest.writeLong(dateAdded)
        dest.writeString(mimeType)
        dest.writeInt(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaItem2> =
            object : Parcelable.Creator<MediaItem2> {
                override fun createFromParcel(`in`: Parcel): MediaItem2 {
                    return MediaItem2().apply {
                        // The restored uri is used only while path stays empty, since getUri
                        // prefers a non-empty path read next.
                        uri = `in`.readParcelable(MediaItem2::class.java.classLoader)
                        path = `in`.readString() ?: ""
                        displayName = `in`.readString()
                        orientation = `in`.readInt()
                        type = `in`.readInt()
                        dateAdded = `in`.readLong()
                        mimeType = `in`.readString()
                        val newSize = `in`.readInt()
                        if (newSize < 0) {
                            size = 0
                        }
                        size = newSize
                    }
                }

                override fun newArray(size: Int): Array<MediaItem2?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
