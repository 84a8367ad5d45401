// Stands in for Firebase Storage's StorageMetadata: what the server reports of a stored file.
package com.google.firebase.storage;

public class StorageMetadata {
    private final String path;

    StorageMetadata(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
