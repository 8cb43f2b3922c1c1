package androidx.core

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.android.SocketAdapter

/**
 * [SocketAdapter] whose delegate is created lazily by the given [SocketAdapterFactory].
 */
class LazySocketAdapter(@JvmField val socketAdapterFactory: SocketAdapterFactory) : SocketAdapter {

    @JvmField
    var delegate: SocketAdapter? = null

    /**
     * Synchronized so concurrent callers share one delegate instead of each creating their own.
     */
    @Synchronized
    fun findDelegate(socket: SSLSocket): SocketAdapter? {
        // A null from createAdapter leaves delegate unset, so the next call tries again.
        if (this.delegate == null && this.socketAdapterFactory.isSupported(socket)) {
            this.delegate = this.socketAdapterFactory.createAdapter(socket)
        }

        return this.delegate
    }

    /**
     * This checks support without creating a delegate.
     */
    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        return this.socketAdapterFactory.isSupported(sslSocket)
    }

    /**
     * Support is decided per socket in matchesSocket, not here.
     */
    override fun isSupported(): Boolean {
        return true
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // An unsupported socket gives null, and configureTlsExtensions then does nothing.
        return (this.findDelegate(sslSocket))?.getSelectedProtocol(sslSocket)
    }

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        (this.findDelegate(sslSocket))?.configureTlsExtensions(sslSocket, hostname, protocols)
    }

    interface SocketAdapterFactory {
        fun isSupported(sslSocket: SSLSocket): Boolean

        fun createAdapter(sslSocket: SSLSocket): SocketAdapter?
    }
}
