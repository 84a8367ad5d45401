package security

import android.content.Context
import android.os.Process
import app.signing.SignatureHelper
import kotlin.random.Random

// The screens' signing-certificate guard; its other names are import aliases of this object.
object SignatureVerifier {
    val random: Random = Random.Default
    val bounds: Random get() = random
    val engine: Random get() = random

    fun getSignature(context: Context?): String = if (context == null) "" else SignatureHelper.signature(context)
    fun signature(context: Context?) = getSignature(context)
    fun signatureOf(context: Context?) = getSignature(context)
    fun readSignature(context: Context?) = getSignature(context)
    fun signatureString(context: Context?) = getSignature(context)
    fun fingerprint(context: Context?) = getSignature(context)
    fun sourceOf(context: Context?) = getSignature(context)
    fun read(context: Context?) = getSignature(context)
    fun readData(context: Context?) = getSignature(context)

    fun randomIndex(bound: Int) = random.nextInt(bound)
    fun checkBound(bound: Int) = random.nextInt(bound)

    // Ends the app when no signing certificate can be read.
    fun check(context: Context?) {
        val signature = try { getSignature(context) } catch (e: Exception) { "" }
        if (signature.isEmpty()) fail()
    }
    fun prepare(context: Context?) = check(context)
    fun verify(context: Context?) = check(context)

    fun fail() = Process.killProcess(Process.myPid())
    fun onTamper() = fail()
    fun onTampered() = fail()
    fun onTamperDetected() = fail()
    fun reportTamper() = fail()
}
