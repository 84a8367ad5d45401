/*
 * Supplies the ConnectivityManager system service from the home activity, or null when the lookup
 * yields nothing usable.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.HomeActivity;

import android.net.ConnectivityManager;

import app.tasks.StringDecoder;

import kotlin.jvm.functions.Function0;

public final class ConnectivityManagerProvider implements Function0 {
   public final HomeActivity activity;

   public ConnectivityManagerProvider(HomeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      // The service name comes from StringDecoder on each call rather than from a Context
      // constant.
      String serviceName = StringDecoder.decode("", "");
      Object systemService = activity.getSystemService(serviceName);
      // instanceof also rejects null, so a failed lookup returns null instead of throwing on the
      // cast.
      if (systemService instanceof ConnectivityManager) {
         return (ConnectivityManager) systemService;
      }
      return null;
   }
}
