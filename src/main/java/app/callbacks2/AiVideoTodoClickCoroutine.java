package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoShopActivity;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo;

import app.tasks.StringDecoder;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import com.chad.library.adapter4.BaseQuickAdapter;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.MainDispatcherLoader;

import repository.AiVideoRepository;

@DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoShopActivity$initView$onItemClickListener$1$1", f = "AiVideoShopActivity.kt", l = {232, 233}, m = "invokeSuspend")
public final class AiVideoTodoClickCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Resume point: 0 before the delete, 1 after it, 2 after the main-thread step; any other value
    // throws IllegalStateException.
    public int label;
    public final AiVideoTodo todo;
    public final BaseQuickAdapter<AiVideoTodo, ?> adapter;
    public final AiVideoShopActivity activity;

    public AiVideoTodoClickCoroutine(BaseQuickAdapter delegateAdapter, Continuation continuation, AiVideoShopActivity aiVideoShopActivity, AiVideoTodo aiVideoTodo) {
        super(2, continuation);
        this.adapter = delegateAdapter;
        this.todo = aiVideoTodo;
        this.activity = aiVideoShopActivity;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new AiVideoTodoClickCoroutine(this.adapter, continuation, this.activity, this.todo);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A fresh instance per call keeps label from carrying over between invocations; the Unit
        // argument starts the state machine.
        return ((AiVideoTodoClickCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        int i2 = this.label;
        if (i2 == 0) {
            // Rethrows if the value passed in carries a failure.
            ResultKt.throwOnFailure(obj);
            AiVideoRepository aiVideoRepository = AiVideoRepository.INSTANCE;
            // Set before the suspending call so that, if deleteTodo suspends, resumption enters
            // the label 1 branch and falls through to the UI step rather than deleting again.
            this.label = 1;
            if (aiVideoRepository.deleteTodo(this.todo, this) == coroutineSingletons) {
                return coroutineSingletons;
            }
        } else if (i2 == 1) {
            ResultKt.throwOnFailure(obj);
        } else if (i2 == 2) {
            ResultKt.throwOnFailure(obj);
            // The main-thread step has already finished, so the coroutine completes.
            return Unit.INSTANCE;
        } else {
            throw new IllegalStateException(StringDecoder.decode("", ""));
        }
        CoroutineDispatcher coroutineDispatcher = Dispatchers.getDefault();
        MainCoroutineDispatcher mainCoroutineDispatcher = MainDispatcherLoader.dispatcher;
        // Update the list on the main thread once the todo is deleted.
        AiVideoTodoRemoveCoroutine aiVideoTodoRemoveCoroutine = new AiVideoTodoRemoveCoroutine(this.adapter, null, this.activity, this.todo);
        // Set before withContext so a suspended switch resumes into the label 2 branch and returns
        // without repeating the delete or the list update.
        this.label = 2;
        if (BuildersKt.withContext(mainCoroutineDispatcher, aiVideoTodoRemoveCoroutine, this) != coroutineSingletons) {
            return Unit.INSTANCE;
        }
        return coroutineSingletons;
    }
}
