/*
 * Builds one of three objects on demand, chosen by the integer given at construction. As a
 * Function0, it can be passed where a () -> Any? initializer is expected, such as Kotlin's lazy.
 * Case 0 reads the upload bucket from remote config, with a default gs URL, and returns the
 * FirebaseStorage for that bucket on the default FirebaseApp.
 */
package app.core

import android.graphics.Matrix
import app.tasks.StringDecoder
import config.PreferencesProvider
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.firebase.FirebaseApp
import com.google.firebase.storage.FirebaseStorage

class LazyInitializer(val callback: Int): Function0<Any?>{
    override fun invoke(): Any {
        return when(callback){
            0 ->{
                val bucketUrl = PreferencesProvider.getCommonRemoteConfigString(App.context, "upload_face_url2", "gs://upload-bucket.example")
                val app: FirebaseApp = FirebaseApp.getInstance()
                // Rejects non gs:// URLs and unparsable ones with IllegalArgumentException
                FirebaseStorage.getInstance(app, bucketUrl)
            }
            1 ->{
                Matrix()
            }
            else -> stringPreferencesKey(StringDecoder.decode("", ""))
        }
    }
}
