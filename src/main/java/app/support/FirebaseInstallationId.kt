/*
 * Holds an installation id and its auth token; either may be null.
 */
package app.support

data class FirebaseInstallationId(
    val fid: String?,
    val authToken: String?
)
