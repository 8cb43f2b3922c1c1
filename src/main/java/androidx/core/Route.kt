package androidx.core

import okhttp3.Address
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * The route a connection takes: an address, a proxy and a socket address.
 */
class Route(
	val address: Address,
	val proxy: Proxy,
	val socketAddress: InetSocketAddress
) {
	/**
	 * Uses the same three fields as equals, so equal routes hash alike.
	 */
	override fun hashCode(): Int {
		var result = 17
		result = 31 * result + address.hashCode()
		result = result * 31 + proxy.hashCode()
		result = result * 31 + socketAddress.hashCode()
		return result
	}

	/** Returns true if this route tunnels HTTPS through an HTTP proxy.  */
	fun requiresTunnel(): Boolean {
		return address.sslSocketFactory != null && proxy.type() == Proxy.Type.HTTP
	}

	override fun equals(other: Any?): Boolean {
		return (other is Route
				&& other.address == address
				&& other.proxy == proxy
				&& other.socketAddress == socketAddress)
	}

	/**
	 * Shows only the socket address; address and proxy are left out.
	 */
	override fun toString(): String {
		return "Route{$socketAddress}"
	}
}
