/*
 * Value key built from a ConsentCallback's first and second fields. equals compares type and code
 * with lang.Checks.areEqual, and hashCode hashes a four-slot array whose last two slots are null,
 * so keys that are equal by equals also hash equally.
 */
package app.consent;

import java.util.Arrays;

public final class ResultKey {
        public final ResultType type;
        public final Integer code;

        public ResultKey(ConsentCallback callback) {
            // The callback must hold a ResultType in first and an Integer in second. Both are read
            // once here, so later changes to the callback do not alter the key.
            this.type = (ResultType) callback.first;
            this.code = (Integer) callback.second;
        }

        @Override
        public final boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof ResultKey) {
                ResultKey key = (ResultKey) o;
                return lang.Checks.areEqual(this.type, key.type) &&
                       lang.Checks.areEqual(this.code, key.code) &&
                       lang.Checks.areEqual(null, null) &&
                       lang.Checks.areEqual(null, null);
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // Null slots add 0. For example, a null type and code 7 give 31·1 = 31, then 31·31 + 7
            // = 968, then 968·31 = 30008, then 30008·31 = 930248.
            Object[] values = new Object[4];
            Object code = this.code;
            values[0] = this.type;
            values[1] = code;
            values[2] = null;
            values[3] = null;
            return Arrays.hashCode(values);
        }
    }
