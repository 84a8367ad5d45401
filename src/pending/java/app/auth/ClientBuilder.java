/*
 * Api builder whose buildClient casts the options argument to ApiOptions and then throws, so it
 * returns no client. An argument of another type fails the cast first with a ClassCastException.
 */
package app.auth;

import android.content.Context;
import android.os.Looper;

import app.api.Api;
import app.api.ApiClient;
import app.common.ClientSettings;

public final class ClientBuilder extends Api.AbstractBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object obj,
            ApiClient.ConnectionCallbacks connectionCallbacks, ApiClient.FailureListener failureListener) {
        ApiOptions options = (ApiOptions) obj;
        throw null;
    }
}
