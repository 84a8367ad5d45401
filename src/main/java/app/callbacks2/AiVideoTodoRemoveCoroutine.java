package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoShopActivity;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo;

import android.view.View;

import app.tasks.StringDecoder;
import app.ui.binding.AiVideoShopBinding;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import com.chad.library.adapter4.BaseQuickAdapter;

import toast.ToastController;

@DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.AiVideoShopActivity$initView$onItemClickListener$1$1$1", f = "AiVideoShopActivity.kt", l = {}, m = "invokeSuspend")
public final class AiVideoTodoRemoveCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BaseQuickAdapter<AiVideoTodo, ?> adapter;
    public final AiVideoTodo todo;
    public final AiVideoShopActivity activity;

    public AiVideoTodoRemoveCoroutine(BaseQuickAdapter delegateAdapter, Continuation continuation, AiVideoShopActivity aiVideoShopActivity, AiVideoTodo aiVideoTodo) {
        super(2, continuation);
        this.adapter = delegateAdapter;
        this.todo = aiVideoTodo;
        this.activity = aiVideoShopActivity;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        AiVideoTodo aiVideoTodo = this.todo;
        AiVideoShopActivity aiVideoShopActivity = this.activity;
        return (Continuation<Unit>) (Continuation) new AiVideoTodoRemoveCoroutine(this.adapter, continuation, aiVideoShopActivity, aiVideoTodo);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AiVideoTodoRemoveCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        AiVideoTodo aiVideoTodo = this.todo;
        BaseQuickAdapter<AiVideoTodo, ?> delegateAdapter = this.adapter;
        int iIndexOf = delegateAdapter.getItems().indexOf(aiVideoTodo);
        if (iIndexOf != -1) {
            // Bounds check before removeAt: a position at or past the size, e.g. 5 in a list of
            // size 5, throws IndexOutOfBoundsException naming both numbers.
            if (iIndexOf >= delegateAdapter.getItems().size()) {
                throw new IndexOutOfBoundsException("position: " + iIndexOf + ". size:" + delegateAdapter.getItems().size());
            }
            delegateAdapter.removeAt(iIndexOf);
        }
        int i = AiVideoShopActivity.DEFAULT_VALUE;
        AiVideoShopActivity aiVideoShopActivity = this.activity;
        View view = ((AiVideoShopBinding) aiVideoShopActivity.getVb()).emptyView;
        StringDecoder.decode("", "");
        // Visibility 0 is VISIBLE and 8 is GONE, so the placeholder shows only when the list is
        // empty after the removal.
        view.setVisibility(delegateAdapter.getItems().isEmpty() ? 0 : 8);
        ToastController.showMessage(aiVideoShopActivity.getString(R.string.task_delete));
        return Unit.INSTANCE;
    }
}
