// Stand-in for Google Play services tasks in stubs/: an already finished task holding a result or the exception it failed with.
package com.google.android.gms.tasks

class Task<T>(private val result: T?, private val exception: Exception?) {
    val isSuccessful: Boolean
        get() = exception == null

    /** The result; throws the failure itself when it is an [exceptionType], else wrapped. */
    fun <X : Throwable> getResult(exceptionType: Class<X>): T {
        exception?.let { throw if (exceptionType.isInstance(it)) exceptionType.cast(it)!! else RuntimeException(it) }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }
}
