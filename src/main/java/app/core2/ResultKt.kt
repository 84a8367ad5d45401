/*
 * Wraps exceptions as failures and rethrows them; other values pass silently.
 */
package app.core2

fun failureOf(exception: Throwable): Result.Failure = Result.Failure(exception)

fun throwIfFailure(value: Any?) {
    if (value is Result.Failure) {
        throw value.exception
    }
}
