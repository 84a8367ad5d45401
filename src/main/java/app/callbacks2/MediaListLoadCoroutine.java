/*
 * Passes a loaded list of picker items to the media picker activity through updateAlbums with
 * true. MediaListCollector runs it on the main dispatcher through withContext, so the activity
 * update happens on the main thread. The body has no suspension points, so invokeSuspend finishes
 * in one call and returns Unit.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity;

import app.data.PickerData;

import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
   c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity$initData$1$1$1",
   f = "MediaSelectActivity.kt",
   l = {},
   m = "invokeSuspend"
)
public final class MediaListLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final MediaSelectActivity activity;
   // The list is kept by reference and handed over unchanged.
   public final ArrayList<PickerData> items;

   public MediaListLoadCoroutine(MediaSelectActivity activity, ArrayList<PickerData> items, Continuation<? super MediaListLoadCoroutine> continuation) {
      super(2, (Continuation) continuation);
      this.activity = activity;
      this.items = items;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
      // The new instance shares the same activity and list; only the continuation differs.
      return (Continuation<Unit>) (Continuation) new MediaListLoadCoroutine(this.activity, this.items, (Continuation) continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      // Returns invokeSuspend's result, which is always Unit because the body never suspends.
      return ((MediaListLoadCoroutine) (Object) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows a failed result before the activity is touched.
      ResultKt.throwOnFailure(result);
      this.activity.updateAlbums(this.items, true);
      return Unit.INSTANCE;
   }
}
