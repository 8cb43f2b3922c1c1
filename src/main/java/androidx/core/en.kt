package androidx.core

import java.io.IOException

/**
 * An HTTP error status (outside 2xx) from the server; a() is the status code.
 */
class en(private val code: Int, message: String? = null) : IOException(message ?: "HTTP $code") {
    fun a(): Int = code
}
