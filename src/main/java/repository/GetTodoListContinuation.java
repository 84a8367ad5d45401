/*
 * Holds the suspended state of AiVideoRepository.getTodoList, which suspends at several points. On
 * resume it stores the result and calls getTodoList on the saved receiver with this frame, so the
 * function picks up from stateLabel.
 */
package repository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/* compiled from: AiVideoRepository.kt */
@DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.repository.AiVideoRepository", f = "AiVideoRepository.kt", l = {156, 157, 158}, m = "getTodoList")
public final class GetTodoListContinuation extends ContinuationImpl {
    // This is the repository kept across the suspensions of getTodoList.
    public AiVideoRepository repository;
    public int stateLabel;
    public Object result;
    public final AiVideoRepository this$0;

    public GetTodoListContinuation(AiVideoRepository aiVideoRepository, Continuation<Object> continuation) {
        super(continuation);
        this.this$0 = aiVideoRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit changes; the low bits keep the resume point.
        this.stateLabel |= Integer.MIN_VALUE;
        return this.this$0.getTodoList(this);
    }
}
