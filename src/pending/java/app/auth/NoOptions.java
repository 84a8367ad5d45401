/*
 * Options value with no settings. equals compares only constants, and hashCode hashes a fixed
 * array, so every instance has the same hash. instance is the shared one built at class load.
 */
package app.auth;

import java.util.Arrays;

import app.api.Api;
import app.common.ObjectUtils;

public final class NoOptions implements Api.Options {
    public static final NoOptions instance = new NoOptions(0);

    public NoOptions() {}

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NoOptions)) {
            return false;
        }
        // Only constant nulls are compared, so the result never depends on either object's state.
        return ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null)
                && ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // Fixed contents give every instance the same hash, consistent with equals.
        return Arrays.hashCode(new Object[]{false, false, null, false, false, null, null, null, null});
    }

    public NoOptions(int i) {}
}
