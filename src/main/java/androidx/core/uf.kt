package androidx.core

/**
 * The one key that both the request signature (rcs) and the cloud-save encryption use; the client
 * and the stand-in server read the same setting: the system property "planet.key", or a local
 * default.
 */
object uf {
    val a: uf get() = this

    fun b(): String = System.getProperty("planet.key") ?: "planet-evolution-local"
}
