/*
 * Builds encrypted request envelopes and decrypts the matching responses. buildToken makes a
 * random 32-character token, RSA-encrypts it with a public key from the native "tk" library and
 * AES-encrypts the payload with halves of it. It caches the token under a unique millisecond
 * timestamp, which it returns. decryptByKeyId looks that timestamp up to decrypt a response; both
 * lock the TokenUtils object, so cache access is serialized.
 */
package a.bd.jniutils

import android.content.Context
import android.util.Base64
import androidx.annotation.Keep
import loader.NativeLibLoader
import org.json.JSONObject
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.UUID
import java.util.regex.Pattern
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object TokenUtils {
    /**
     * A LinkedHashMap keeps insertion order, so the first key is always the oldest entry, which
     * buildToken evicts.
     */
    private val tokenCache: MutableMap<Long, String> = LinkedHashMap()

    private val maxCacheSize = 20

    init {
        try {
            System.loadLibrary("tk")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Keep
    private external fun publicKey(): String?

    @Keep
    private external fun paramsToken(params: String?): String

    /**
     * Calls the native paramsToken; if the library is not yet linked, it loads "tk" through
     * NativeLibLoader and retries once, and a second UnsatisfiedLinkError reaches the caller.
     */
    fun requestParamsToken(context: Context?, params: String?): String? {
        try {
            return paramsToken(params)
        } catch (e: UnsatisfiedLinkError) {
            val loader = NativeLibLoader()
            NativeLibLoader.log("Beginning load of %s...", "tk")
            loader.load(context, "tk")
        }
        return paramsToken(params)
    }


    fun buildToken(context: Context?, response: String?): Pair<String?, Long>? {
        synchronized(this) {
            var timestamp = System.currentTimeMillis()
            // For example, two calls in the same millisecond at 1000 get keys 1000 and 1001.
            while (tokenCache.containsKey(timestamp)) {
                timestamp++
            }
            // A UUID string is 36 characters with four dashes, so the token is 32 hex characters,
            // enough for the 16-character key and 16-character IV below.
            val token = UUID.randomUUID().toString().replace("-", "")

            // With maxCacheSize 20 this evicts once 20 entries exist, so the cache never holds
            // more than 20 tokens; the 21st call removes the oldest.
            if (tokenCache.size > maxCacheSize - 1) {
                val firstKey = tokenCache.keys.firstOrNull()
                if (firstKey != null) {
                    tokenCache.remove(firstKey)
                }
            }
            // A timestamp already in use is advanced above, so each token keeps its own key.
            tokenCache[timestamp] = token

            val json = JSONObject()
            json.put("rv", 1)
            // Returns null when no public key is available; key-parsing or cipher exceptions are
            // not caught here and propagate.
            val ki = encryptWithPublicKey(context, token) ?: return null
            json.put("ki", ki)

            // Each 16-character hex string becomes 16 UTF-8 bytes, giving an AES-128 key and the
            // 16-byte IV that CBC requires.
            val key = token.substring(0, 16)
            val iv = token.substring(16, 32)
            val data = encrypt(response, key, iv) ?: return null
            json.put("data", data)
            return Pair<String?, Long>(json.toString(), timestamp)
        }
    }


    @Synchronized
    fun decryptByKeyId(data: String, keyId: Long): String? {
        if (tokenCache.isEmpty()) {
            return null
        }
        // Returns null for a timestamp never issued or already evicted.
        val token = tokenCache[keyId] ?: return null
        val key = token.substring(0, 16)
        val iv = token.substring(16, 32)
        return decrypt(data, key, iv)
    }

    private fun encrypt(text: String?, key: String, iv: String): String? {
        try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val secretKey = SecretKeySpec(key.toByteArray(StandardCharsets.UTF_8), "AES")
            val ivParameterSpec = IvParameterSpec(iv.toByteArray(StandardCharsets.UTF_8))
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec)

            val encrypted = cipher.doFinal(text!!.toByteArray(StandardCharsets.UTF_8))
            return Base64.encodeToString(encrypted, Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    private fun decrypt(text: String?, key: String, iv: String): String? {
        try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val secretKey = SecretKeySpec(key.toByteArray(StandardCharsets.UTF_8), "AES")
            val ivParameterSpec = IvParameterSpec(iv.toByteArray(StandardCharsets.UTF_8))
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec)
            // Input is Base64, matching the NO_WRAP output of encrypt; a wrong key or bad padding
            // is caught and gives null.
            val decryptedData = cipher.doFinal(Base64.decode(text, Base64.DEFAULT))
            return String(decryptedData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun encryptWithPublicKey(context: Context?, data: String): String? {
        var publicKey: String?
        try {
            publicKey = publicKey()
        } catch (e: UnsatisfiedLinkError) {
            val loader = NativeLibLoader()
            NativeLibLoader.log("Beginning load of %s...", "tk")
            loader.load(context, "tk")
            publicKey = publicKey()
        }

        var rsaKey: PublicKey? = null

        if (!publicKey.isNullOrEmpty()) {
            // Whitespace is removed before Base64 decoding, so a key containing line breaks still
            // parses as an X.509 SubjectPublicKeyInfo.
            publicKey = Pattern.compile("\\s+").matcher(publicKey).replaceAll("")
            val publicKeySpec = X509EncodedKeySpec(
                Base64.decode(publicKey, Base64.NO_WRAP)
            )
            val keyFactory = KeyFactory.getInstance("RSA")
            rsaKey = keyFactory.generatePublic(publicKeySpec)
        }

        if (rsaKey == null) return null

        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, rsaKey)

        val encryptedData = cipher.doFinal(data.toByteArray(StandardCharsets.UTF_8))
        return Base64.encodeToString(encryptedData, Base64.NO_WRAP)
    }
}
