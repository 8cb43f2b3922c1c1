package androidx.core

/**
 * An API error: the server's code and message.
 */
class ApiError(val code: Int = -1, message: String? = null) : Exception(message)
