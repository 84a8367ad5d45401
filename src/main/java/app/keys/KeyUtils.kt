package app.keys

import java.security.MessageDigest

// The 32 hex digits of the MD5 of a text: the first 16 are the AES key, the rest the IV.
object KeyUtils {
    fun derive(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
