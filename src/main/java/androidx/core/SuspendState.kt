/*
 * Three constants; ordinal and values() follow this declared order.
 */
package androidx.core

enum class SuspendState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;
}
