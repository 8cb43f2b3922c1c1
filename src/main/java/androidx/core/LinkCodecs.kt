package androidx.core

import java.security.MessageDigest

/** The digest the bind links name their host and query key with: SHA-256, lower-case hex. */
object StringDigest {
    fun digest(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}

/** The bind link's wid text: the protocol's AES text encoding (see Crypto), under the shared key. */
object TextCodec {
    fun decode(text: String, key: String): String = Crypto.decrypt(text, key)
}

/**
 * The one key that both the request signature (rcs) and the cloud-save encryption use, and the
 * link protocol shares with the server; the client and the stand-in server read the same setting:
 * the system property "planet.key", or a local default.
 */
object KeyHolder {
    fun getKey(): String = System.getProperty("planet.key") ?: "planet-evolution-local"
}

fun showToast(message: String?) = ToastUtils.show(message)
