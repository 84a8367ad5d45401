/*
 * Runs the media picker's data setup as a coroutine. It subscribes to the view model's
 * recent-photos shared flow and hands every emitted list to a MediaListCollector. The state field
 * drives resumption: state 0 starts collection, state 1 is the point where execution resumes after
 * collect, and any other state is rejected. Collecting the shared flow never finishes normally, so
 * the resume path only rethrows a failure or throws KotlinNothingValueException.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity;

import app.tasks.StringDecoder;
import app.viewmodel.MediaSelectViewModel;

import kotlin.KotlinNothingValueException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
   c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity$initData$1",
   f = "MediaSelectActivity.kt",
   l = {382},
   m = "invokeSuspend"
)
public final class MediaInitCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   // 0 before collection, 1 once collect has been called; it is set before the suspending call, so
   // a resume takes the correct branch.
   public int state;
   public final MediaSelectActivity activity;

   public MediaInitCoroutine(MediaSelectActivity activity, Continuation<? super MediaInitCoroutine> continuation) {
      super(2, (Continuation) continuation);
      this.activity = activity;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
      // A new instance per start gives each run its own state.
      return (Continuation<Unit>) (Continuation) new MediaInitCoroutine(this.activity, (Continuation) continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      ((MediaInitCoroutine) (Object) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
      return CoroutineSingletons.COROUTINE_SUSPENDED;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      int state = this.state;
      if (state != 0) {
         if (state != 1) {
            // Any state other than 0 or 1 means the coroutine was resumed out of order.
            throw new IllegalStateException(StringDecoder.decode("", ""));
         }
         // A failed result passed in on resume is rethrown here.
         ResultKt.throwOnFailure(result);
         // Collecting the flow never completes normally
         throw new KotlinNothingValueException();
      }
      ResultKt.throwOnFailure(result);
      MediaSelectActivity mediaActivity = this.activity;
      kotlinx.coroutines.flow.MutableSharedFlow photosFlow = ((MediaSelectViewModel) mediaActivity.getVm()).getRecentPhotosFlow();
      MediaListCollector collector = new MediaListCollector<>(mediaActivity);
      // Must be set before collect so that resuming after the suspension enters the state 1
      // branch.
      this.state = 1;
      // Passing this as the continuation makes resumption re-enter invokeSuspend.
      photosFlow.collect(collector, this);
      return CoroutineSingletons.COROUTINE_SUSPENDED;
   }
}
