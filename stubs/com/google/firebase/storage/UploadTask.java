// Stands in for Firebase Storage's UploadTask: sends the bytes to the local server stand-in
// (POST {AppPaths.baseUrl()}/upload/<path>) on a background thread; listeners run as gms Tasks runs them.
package com.google.firebase.storage;

import android.app.Activity;
import androidx.annotation.NonNull;
import app.data.AppPaths;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Executor;
import org.json.JSONObject;

/**
 * Each upload is one POST of the whole body, read into memory first, to the local server, with no
 * progress listeners, pause or resume, where Firebase sends resumable chunks and reports progress.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    private static final ExecutorService UPLOADS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "storage-upload");
        t.setDaemon(true);
        return t;
    });

    interface Source {
        byte[] read() throws Exception;
    }

    private final CancellationTokenSource cancel = new CancellationTokenSource();
    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>(cancel.getToken());
    private final Task<TaskSnapshot> task = source.getTask();
    private final StorageReference ref;

    private UploadTask(StorageReference ref) {
        this.ref = ref;
    }

    static UploadTask start(StorageReference ref, Source bytes) {
        UploadTask t = new UploadTask(ref);
        UPLOADS.execute(() -> t.run(bytes));
        return t;
    }

    private void run(Source bytes) {
        try {
            byte[] data = bytes.read();
            StringBuilder encoded = new StringBuilder();
            for (String segment : ref.path.split("/")) {
                encoded.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(AppPaths.baseUrl() + "/upload" + encoded).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(data.length);
            c.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = c.getOutputStream()) {
                out.write(data);
            }
            if (c.getResponseCode() != 200) {
                throw new StorageException("Upload refused: HTTP " + c.getResponseCode());
            }
            JSONObject answer;
            try (InputStream in = c.getInputStream()) {
                answer = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            }
            String path = answer.optString("path", ref.path);
            source.trySetResult(new TaskSnapshot(new StorageMetadata(path)));
        } catch (Exception e) {
            source.trySetException(e instanceof StorageException ? e : new StorageException(e.toString(), e));
        }
    }

    /**
     * Cancelling only marks the task canceled through the token; the background POST keeps going,
     * so the server may still store the bytes, while Firebase stops sending the upload.
     */
    public boolean cancel() {
        if (task.isComplete()) return false;
        cancel.cancel();
        return true;
    }

    public class TaskSnapshot {
        private final StorageMetadata metadata;

        TaskSnapshot(StorageMetadata metadata) {
            this.metadata = metadata;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }

        public StorageReference getStorage() {
            return ref;
        }
    }

    // ---- Task: every call goes to the completion source's task ----
    @NonNull @Override public UploadTask addOnCompleteListener(@NonNull OnCompleteListener<TaskSnapshot> l) { task.addOnCompleteListener(l); return this; }
    /**
     * continueWith, continueWithTask and onSuccessTask are not overridden, so gms Task's defaults
     * throw UnsupportedOperationException on this task, where Firebase's UploadTask chains them.
     */
    @NonNull @Override public UploadTask addOnCompleteListener(@NonNull Activity a, @NonNull OnCompleteListener<TaskSnapshot> l) { task.addOnCompleteListener(a, l); return this; }
    @NonNull @Override public UploadTask addOnCompleteListener(@NonNull Executor e, @NonNull OnCompleteListener<TaskSnapshot> l) { task.addOnCompleteListener(e, l); return this; }
    @NonNull @Override public UploadTask addOnCanceledListener(@NonNull OnCanceledListener l) { task.addOnCanceledListener(l); return this; }
    @NonNull @Override public UploadTask addOnCanceledListener(@NonNull Activity a, @NonNull OnCanceledListener l) { task.addOnCanceledListener(a, l); return this; }
    @NonNull @Override public UploadTask addOnCanceledListener(@NonNull Executor e, @NonNull OnCanceledListener l) { task.addOnCanceledListener(e, l); return this; }
    @NonNull @Override public UploadTask addOnFailureListener(@NonNull OnFailureListener l) { task.addOnFailureListener(l); return this; }
    @NonNull @Override public UploadTask addOnFailureListener(@NonNull Activity a, @NonNull OnFailureListener l) { task.addOnFailureListener(a, l); return this; }
    @NonNull @Override public UploadTask addOnFailureListener(@NonNull Executor e, @NonNull OnFailureListener l) { task.addOnFailureListener(e, l); return this; }
    @NonNull @Override public UploadTask addOnSuccessListener(@NonNull OnSuccessListener<? super TaskSnapshot> l) { task.addOnSuccessListener(l); return this; }
    @NonNull @Override public UploadTask addOnSuccessListener(@NonNull Activity a, @NonNull OnSuccessListener<? super TaskSnapshot> l) { task.addOnSuccessListener(a, l); return this; }
    @NonNull @Override public UploadTask addOnSuccessListener(@NonNull Executor e, @NonNull OnSuccessListener<? super TaskSnapshot> l) { task.addOnSuccessListener(e, l); return this; }
    @Override public Exception getException() { return task.getException(); }
    @Override public TaskSnapshot getResult() { return task.getResult(); }
    @Override public <X extends Throwable> TaskSnapshot getResult(@NonNull Class<X> c) throws X { return task.getResult(c); }
    @Override public boolean isCanceled() { return task.isCanceled(); }
    @Override public boolean isComplete() { return task.isComplete(); }
    @Override public boolean isSuccessful() { return task.isSuccessful(); }
}
