// Stands in for Firebase Storage's StorageReference: a path in a bucket; putBytes/putFile upload to the
// local server stand-in, which answers with the stored path and the URL it serves the file at.
package com.google.firebase.storage;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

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

    public String getPath() {
        return "/" + path;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getBucket() {
        return storage.getBucket();
    }

    public FirebaseStorage getStorage() {
        return storage;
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

    /** The URL the server gave for this file's upload. */
    public Task<Uri> getDownloadUrl() {
        String url = UploadTask.URLS.get(path);
        return url != null ? Tasks.forResult(Uri.parse(url))
                : Tasks.forException(new StorageException("Object does not exist at location."));
    }

    @Override
    public String toString() {
        return "gs://" + storage.getBucket() + "/" + path;
    }
}
