package androidx.core

/**
 * An API error: the server's code and message. b() and a() are the code and message under their
 * short names.
 */
class k2(val code: Int = -1, message: String? = null) : Exception(message) {
    fun b(): Int = code
    fun a(): String? = message
}
