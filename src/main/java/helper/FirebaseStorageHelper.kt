package helper

import com.google.firebase.storage.FirebaseStorage

/** Holds the storage the AI-video uploads go to, made on first use. */
class FirebaseStorageHelper {
    val storage: Lazy<FirebaseStorage> = lazy { FirebaseStorage.getInstance() }
}
