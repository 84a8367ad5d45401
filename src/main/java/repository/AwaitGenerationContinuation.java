/*
 * Holds the suspended state of AiVideoRepository.awaitGeneration. invokeSuspend stores the
 * delivered result and re-enters that function with this object as its continuation, so it
 * continues from the saved point.
 */
package repository;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo;

import data.bean.GenerateResultBean;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/* compiled from: AiVideoRepository.kt */
@DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.repository.AiVideoRepository", f = "AiVideoRepository.kt", l = {356}, m = "awaitGeneration")
public final class AwaitGenerationContinuation extends ContinuationImpl {
    public GenerateResultBean generateResult;
    public int stateLabel;
    public AiVideoTodo todo;
    public Object result;
    public final AiVideoRepository this$0;
    public AiVideoRepository repository;

    public AwaitGenerationContinuation(AiVideoRepository aiVideoRepository, Continuation<Object> continuation) {
        super(continuation);
        this.this$0 = aiVideoRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // ORing in Integer.MIN_VALUE sets only the sign bit, so the resume point kept in the low
        // bits survives unchanged.
        this.stateLabel |= Integer.MIN_VALUE;
        return AiVideoRepository.awaitGeneration(this.this$0, null, this);
    }
}
