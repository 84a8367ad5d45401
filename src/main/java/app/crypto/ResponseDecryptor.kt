/*
 * Decrypts a Base64 AES-CBC reply, using a key and an IV taken from the MD5 hex of the app's
 * signature.
 */
package app.crypto

import android.content.Context
import android.util.Base64
import app.keys.KeyUtils
import security.SignatureVerifier
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

// Reverses PurchaseUtils.encryptAndEncode for the subscription server's replies.
object ResponseDecryptor {
    fun decrypt(context: Context, data: String): String {
        // The 32 hex characters split in two: the first 16 are the key bytes and the last 16 are
        // the IV bytes.
        val hexKey = KeyUtils.derive(SignatureVerifier.getSignature(context))
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(hexKey.substring(0, 16).toByteArray(), "AES"),
            IvParameterSpec(hexKey.substring(16).toByteArray())
        )
        val bytes = Base64.decode(data.trim(), Base64.NO_WRAP)
        return String(cipher.doFinal(bytes))
    }
}
