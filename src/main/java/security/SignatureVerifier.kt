/*
 * Reads the app's first signing certificate through PackageManager and ends the process when none
 * can be read. Most one-line members here only forward to getSignature, check or fail. check
 * catches any exception from the lookup, so a failing query counts the same as an absent
 * certificate. The random members all share one Random.Default instance.
 */
package security

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import kotlin.random.Random

// The screens' signing-certificate guard; its other names are import aliases of this object.
object SignatureVerifier {
    val random: Random = Random.Default
    val bounds: Random get() = random
    val engine: Random get() = random

    // The app's first signing certificate, as the text PackageManager gives.
    @Suppress("DEPRECATION")
    fun getSignature(context: Context?): String {
        // A null context yields the empty string, which check treats as no certificate.
        if (context == null) return ""
        val pm = context.packageManager
        // API 28+ reads the signers from signingInfo with GET_SIGNING_CERTIFICATES. Older releases
        // use the deprecated GET_SIGNATURES array, hence the suppression.
        val signatures = if (Build.VERSION.SDK_INT >= 28) {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo?.apkContentsSigners
        } else {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        }
        return signatures?.firstOrNull()?.toCharsString().orEmpty()
    }
    fun signature(context: Context?) = getSignature(context)
    fun signatureOf(context: Context?) = getSignature(context)
    fun readSignature(context: Context?) = getSignature(context)
    fun signatureString(context: Context?) = getSignature(context)
    fun fingerprint(context: Context?) = getSignature(context)
    fun sourceOf(context: Context?) = getSignature(context)
    fun read(context: Context?) = getSignature(context)
    fun readData(context: Context?) = getSignature(context)

    /**
     * Returns a value from 0 up to but not including bound, taken from the shared Random. A bound
     * of zero or less throws IllegalArgumentException.
     */
    fun randomIndex(bound: Int) = random.nextInt(bound)
    fun checkBound(bound: Int) = random.nextInt(bound)

    // Ends the app when no signing certificate can be read.
    fun check(context: Context?) {
        // Any exception, such as NameNotFoundException from getPackageInfo, becomes the empty
        // string, so it also leads to fail.
        val signature = try { getSignature(context) } catch (e: Exception) { "" }
        if (signature.isEmpty()) fail()
    }
    fun prepare(context: Context?) = check(context)
    fun verify(context: Context?) = check(context)

    /**
     * Kills this app's own process, found through its own pid.
     */
    fun fail() = Process.killProcess(Process.myPid())
    fun onTamper() = fail()
    fun onTampered() = fail()
    fun onTamperDetected() = fail()
    fun reportTamper() = fail()
}
