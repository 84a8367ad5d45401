/*
 * Wraps a thrown exception in Result.Failure so it can be passed around as an untyped value and
 * recovered later.
 */
package app.core2

import java.io.Serializable

class Result<out T> : Serializable {
    class Failure(val exception: Throwable) : Serializable {
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }

    companion object {
        /**
         * Takes any value and returns the wrapped exception only for a Failure; anything else,
         * including null, gives null.
         */
        fun exceptionOrNull(result: Any?): Throwable? =
            when (result) {
                is Failure -> result.exception
                else -> null
            }
    }
}
