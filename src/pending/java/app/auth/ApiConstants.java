/*
 * Holds a shared AuthClientBuilder created at class load; the static block also constructs a
 * ClientBuilder and profile and email Scope objects.
 */
package app.auth;

import com.google.android.gms.common.api.Scope;

public final class ApiConstants {
    public static final AuthClientBuilder defaultOptions = new AuthClientBuilder();

    static {
        new ClientBuilder();
        new Scope(1, "profile");
        new Scope(1, "email");
    }
}
