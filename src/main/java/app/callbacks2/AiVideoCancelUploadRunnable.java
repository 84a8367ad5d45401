/*
 * Cancels the repository's shared in-flight upload if one exists, then clears the shared reference
 * so later calls see no pending upload; the debug log records whether a task was present.
 */
package app.callbacks2;

import app.media.Logger2;

import repository.AiVideoRepository;

public final class AiVideoCancelUploadRunnable implements Runnable {
    @Override
    public final void run() {
        AiVideoRepository.INSTANCE.getClass();
        Logger2.debug("AiVideoRepository", "cancelUpload " + (AiVideoRepository.uploadTask != null));
        com.google.firebase.storage.UploadTask uploadTask = AiVideoRepository.uploadTask;
        if (uploadTask != null) {
            // Cancel the running upload task.
            uploadTask.cancel();
        }
        AiVideoRepository.uploadTask = null;
    }
}
