/*
 * Unchecked exception that requires both a message and a non-null cause.
 */
package androidx.core

class WrappedRuntimeException(
    message: String, cause: Throwable
) : RuntimeException(message, cause)
