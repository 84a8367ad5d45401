package repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/* compiled from: AiVideoRepository.kt */
@e_2(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.repository.AiVideoRepository", f = "AiVideoRepository.kt", l = {282}, m = "awaitUploadCoroutine")
public final class AwaitUploadContinuation extends c_2 {
    public int stateLabel;
    public Object result;
    public final AiVideoRepository this$0;

    public AwaitUploadContinuation(AiVideoRepository aiVideoRepository, c_2 continuation) {
        super(continuation);
        this.this$0 = aiVideoRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateLabel |= Integer.MIN_VALUE;
        return AiVideoRepository.awaitUploadCoroutine(this.this$0, null, this);
    }
}
