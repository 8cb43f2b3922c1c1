/*
 * Each call builds a new SSLContext from a fresh in-memory trust store holding only the given
 * X.509 certificates, plus key managers when a BKS stream is supplied. The socket factory and its
 * X509TrustManager are returned together, since OkHttp takes them as a pair.
 */
package androidx.core

import java.io.InputStream
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * TLS parameters for the OkHttp client: trust only the given certificates, and optionally present
 * the client key store [bksFile] (opened with [password]).
 */
object HttpsUtils {
    class SSLParams(val sslSocketFactory: SSLSocketFactory, val trustManager: X509TrustManager)

    fun getSslSocketFactory(certificates: Array<InputStream>, bksFile: InputStream?, password: String?): SSLParams {
        /**
         * load(null, null) creates an empty store, and entries can only be added after it.
         */
        val trustStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }
        val factory = CertificateFactory.getInstance("X.509")
        /**
         * The aliases ca0, ca1 and so on keep each entry distinct, and every stream is closed once
         * it has been read.
         */
        certificates.forEachIndexed { i, input -> input.use { trustStore.setCertificateEntry("ca$i", factory.generateCertificate(it)) } }
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(trustStore) }
        /**
         * A null bksFile leaves keyManagers null, which SSLContext.init accepts.
         */
        val keyManagers = bksFile?.use {
            val keyStore = KeyStore.getInstance("BKS").apply { load(it, password?.toCharArray()) }
            KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, password?.toCharArray()) }.keyManagers
        }
        /**
         * first() throws if the factory offers no X509TrustManager.
         */
        val trustManager = tmf.trustManagers.filterIsInstance<X509TrustManager>().first()
        val context = SSLContext.getInstance("TLS").apply { init(keyManagers, arrayOf(trustManager), null) }
        return SSLParams(context.socketFactory, trustManager)
    }
}
