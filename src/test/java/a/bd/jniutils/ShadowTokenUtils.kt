package a.bd.jniutils

import android.util.Base64
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.security.KeyPairGenerator
import java.security.MessageDigest

/**
 * Stands in for the native token library (libtk), which can't load here: a public key made for this
 * run, and a request token that is the digest of the parameters it is given.
 */
@Implements(TokenUtils::class)
class ShadowTokenUtils {
    @Implementation
    protected fun publicKey(): String? = KEY

    @Implementation
    protected fun paramsToken(params: String?): String =
        Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest((params ?: "").toByteArray()), Base64.NO_WRAP)

    companion object {
        private val KEY: String by lazy {
            val gen = KeyPairGenerator.getInstance("RSA")
            gen.initialize(1024)
            Base64.encodeToString(gen.generateKeyPair().public.encoded, Base64.NO_WRAP)
        }
    }
}
