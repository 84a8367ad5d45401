/*
 * Api.Options type whose equals and hashCode both throw a NullPointerException when called.
 */
package app.auth;

import app.api.Api;

public final class ApiOptions implements Api.Options {
    @Override
    public final boolean equals(Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
