// Stands in for Firebase Storage (com.google.firebase:firebase-storage is not served): the members the
// app calls. Uploads go to the local server stand-in (stubs/server/LocalServer.kt) at AppPaths' base URL.
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final java.util.Map<String, FirebaseStorage> INSTANCES = new java.util.concurrent.ConcurrentHashMap<>();
    private final String bucket;

    private FirebaseStorage(String bucket) {
        this.bucket = bucket;
    }

    public static FirebaseStorage getInstance() {
        return getInstance("gs://local");
    }

    /** A gs:// address; anything else is refused as Firebase does. */
    public static FirebaseStorage getInstance(String url) {
        if (url == null || !url.startsWith("gs://") || url.length() <= 5) {
            throw new IllegalArgumentException("Please use a gs:// URL for your Firebase Storage bucket.");
        }
        String bucket = url.substring(5).replaceAll("/+$", "");
        return INSTANCES.computeIfAbsent(bucket, FirebaseStorage::new);
    }

    /** The app passes its FirebaseApp; there is one app here. */
    public static FirebaseStorage getInstance(Object app, String url) {
        return getInstance(url);
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    String getBucket() {
        return bucket;
    }
}
