/*
 * Exercises SignatureVerifier on a package whose signing info the test sets through Robolectric
 * shadows. It detects the app being ended through ShadowProcess's record of killed processes.
 * signApp runs before each test: it signs the package with a fixed certificate and clears earlier
 * kills, so one test's kill can't carry into the next.
 */
package security

import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Process
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowSigningInfo

@RunWith(RobolectricTestRunner::class)
class SignatureVerifierTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A fixed byte array used as the package's only certificate; getSignature must return its char
     * string.
     */
    private val certificate = Signature(byteArrayOf(0x30, 0x82.toByte(), 0x01, 0x0a, 0x02, 0x01, 0x07))

    @Before
    fun signApp() {
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        info.signingInfo = SigningInfo().also { Shadow.extract<ShadowSigningInfo>(it).setSignatures(arrayOf(certificate)) }
        ShadowProcess.clearKilledProcesses()
    }

    // What a screen does with the text it holds: compare, and end the app on a difference.
    private fun guard(expected: String) {
        // Calls fail only when the read signature differs from the expected text.
        if (SignatureVerifier.getSignature(app) != expected) SignatureVerifier.fail()
    }

    @Test
    fun matchingCertificateKeepsTheAppRunning() {
        assertEquals(certificate.toCharsString(), SignatureVerifier.getSignature(app))
        guard(certificate.toCharsString())
        // check must also leave the process running when the certificate matches.
        SignatureVerifier.check(app)
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun otherCertificateEndsTheApp() {
        // A different byte array, so the comparison differs and fail must end the process.
        guard(Signature(byteArrayOf(0x30, 0x03, 0x02, 0x01, 0x01)).toCharsString())
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun unsignedAppEndsOnCheck() {
        // With no signing info at all, check itself must end the process.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo = null
        SignatureVerifier.check(app)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
