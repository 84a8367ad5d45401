/*
 * Client contract that adds a callback for disconnection and one for receiving a sign-in response.
 */
package app.auth;

import app.api.Api;
import app.signin.SignInResponse;

public interface ResultCallbacks extends Api.Client {
    void onDisconnected();
    void onResult(SignInResponse response);
}
