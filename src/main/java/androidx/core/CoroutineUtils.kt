package androidx.core

/**
 * Returns the shared COROUTINE_SUSPENDED marker held by SuspensionState for identity comparison.
 */
fun getCoroutineSuspended(): Any {
    return SuspensionState.COROUTINE_SUSPENDED
}
