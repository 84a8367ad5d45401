package app.callbacks2;

import app.media.Logger2;

import repository.AiVideoRepository;
import repository.UploadCancelHandler;

public final class AiVideoCancelUploadRunnable implements Runnable {
    @Override
    public final void run() {
        AiVideoRepository.INSTANCE.getClass();
        Logger2.debug("AiVideoRepository", "cancelUpload " + (AiVideoRepository.uploadTask != null));
        com.google.firebase.storage.p_2 uploadTask = AiVideoRepository.uploadTask;
        if (uploadTask != null) {
            // Cancel the running upload task.
            uploadTask.w(new int[]{256, 32}, true);
        }
        AiVideoRepository.uploadTask = null;
        UploadCancelHandler uploadCancelHandler = AiVideoRepository.uploadJob;
        if (uploadCancelHandler != null) {
            uploadCancelHandler.invoke();
        }
    }
}
