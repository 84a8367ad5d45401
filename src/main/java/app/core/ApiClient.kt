/*
 * Uploads a bitmap to Firebase Storage as a JPEG, in a folder named from the current time, and
 * returns the upload task it started. When the bitmap is null it returns null and uploads nothing.
 */
package app.core

import android.graphics.Bitmap
import app.media.DateFormatUtils
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.UploadTask
import java.io.ByteArrayOutputStream
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ApiClient {
    val storageLazy: Lazy<Any?> = lazy { FirebaseStorage.getInstance() }

    fun uploadBitmap(bitmap: Bitmap?, imageName: String): UploadTask? {
        bitmap ?: return null
        // storageLazy is typed Any?, so this cast relies on the lazy holding a FirebaseStorage.
        // The instance is fetched on the first upload.
        val storageReference = (storageLazy.value as FirebaseStorage).reference
        val currentTime = System.currentTimeMillis()
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val date = Date(currentTime).let {
            DateFormatUtils.format(dateFormat.format(it))
        }

        // The object path is ai_headshot/upload/ followed by the formatted time and then
        // imageName.
        val imageRef = storageReference.child("ai_headshot/upload/$date/$imageName")

        val baos = ByteArrayOutputStream()
        val quality = 100
        // Quality 100 gives the largest JPEG. The compression runs on the calling thread before
        // putBytes starts the upload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        val data = baos.toByteArray()

        val uploadTask = imageRef.putBytes(data)
        return uploadTask
    }
}
