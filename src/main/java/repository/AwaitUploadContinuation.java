/*
 * Holds the suspended state of AiVideoRepository.awaitUploadCoroutine. On resume it records the
 * delivered result and calls that static function again, passing this frame as the continuation.
 */
package repository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/* compiled from: AiVideoRepository.kt */
@DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.repository.AiVideoRepository", f = "AiVideoRepository.kt", l = {282}, m = "awaitUploadCoroutine")
public final class AwaitUploadContinuation extends ContinuationImpl {
    public int stateLabel;
    // Holds the value or failure handed back when the suspended call resumes.
    public Object result;
    public final AiVideoRepository this$0;

    public AwaitUploadContinuation(AiVideoRepository aiVideoRepository, Continuation<Object> continuation) {
        super(continuation);
        this.this$0 = aiVideoRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit is set; the low bits still name the point to resume from.
        this.stateLabel |= Integer.MIN_VALUE;
        return AiVideoRepository.awaitUploadCoroutine(this.this$0, null, this);
    }
}
