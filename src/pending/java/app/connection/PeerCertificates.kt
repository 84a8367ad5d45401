/*
 * Returns the peer certificates from the connection's handshake, each cast to X509Certificate. A
 * connection without a handshake throws, and so does any certificate of another type.
 */
package app.connection

import java.security.cert.X509Certificate

class PeerCertificates(val connection: RealConnection) : () -> List<X509Certificate> {
    override fun invoke(): List<X509Certificate> {
        val handshake = connection.handshake!!
        val certificates = handshake.peerCertificates
        return certificates.map { certificate -> certificate as X509Certificate }
    }
}
