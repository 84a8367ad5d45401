// Stands in for Firebase Storage's StorageReference: a path in a bucket; putBytes/putFile upload to the
// local server stand-in, which answers with the stored path.
package com.google.firebase.storage;

import android.net.Uri;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * child() joins plain strings: an empty childPath keeps this path and a null one adds "null",
 * where Firebase throws IllegalArgumentException for both.
 */
public class StorageReference {
    final FirebaseStorage storage;
    final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String childPath) {
        String p = (path.isEmpty() ? "" : path + "/") + childPath;
        return new StorageReference(storage, p.replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    public UploadTask putBytes(byte[] bytes) {
        return UploadTask.start(this, () -> bytes);
    }

    public UploadTask putFile(Uri uri) {
        return UploadTask.start(this, () -> {
            InputStream in = "file".equals(uri.getScheme()) || uri.getScheme() == null
                    ? new FileInputStream(new File(uri.getPath()))
                    : android.app.ActivityThread.currentApplication().getContentResolver().openInputStream(uri);
            try (InputStream s = in) {
                return s.readAllBytes();
            }
        });
    }

    @Override
    public String toString() {
        return "gs://" + storage.getBucket() + "/" + path;
    }
}
