// Stands in for Firebase Storage's StorageMetadata: what the server reports of a stored file.
package com.google.firebase.storage;

public class StorageMetadata {
    private final String path;
    private final String bucket;
    private final long size;

    StorageMetadata(String path, String bucket, long size) {
        this.path = path;
        this.bucket = bucket;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getBucket() {
        return bucket;
    }

    public long getSizeBytes() {
        return size;
    }
}
