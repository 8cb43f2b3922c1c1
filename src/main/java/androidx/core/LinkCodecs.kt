package androidx.core

import java.security.MessageDigest

/** The digest the bind links name their host and query key with: SHA-256, lower-case hex. */
object StringDigest {
    fun digest(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}

/** The bind link's wid text: the protocol's AES text encoding (see o), under the shared key. */
object TextCodec {
    fun decode(text: String, key: String): String = o.b(text, key)
}

/** The key the link protocol shares with the server (uf's key setting). */
object KeyHolder {
    fun getKey(): String = uf.b()
}

fun showToast(message: String?) = ToastUtils.show(message)
