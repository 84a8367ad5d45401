/*
 * Receives each emission from the recent-photos flow, casts it to an ArrayList and hands it to the
 * activity through MediaListLoadCoroutine on the main dispatcher. emit waits until that
 * main-thread update is done.
 */
package app.callbacks2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.MediaSelectActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;

public final class MediaListCollector<T> implements FlowCollector {
   public final MediaSelectActivity activity;

   public MediaListCollector(MediaSelectActivity activity) {
      this.activity = activity;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      // An emission that is not an ArrayList throws ClassCastException here.
      ArrayList list = (ArrayList) value;
      // Deliver the list on the main dispatcher
      Object result = BuildersKt.withContext(Dispatchers.getMain(), new MediaListLoadCoroutine(this.activity, list, null), continuation);
      // Suspension is passed upward, so the flow waits for the main-thread update before it sends
      // the next value.
      if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
         return result;
      }
      return Unit.INSTANCE;
   }
}
