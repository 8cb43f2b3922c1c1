package androidx.core

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Returns the shared COROUTINE_SUSPENDED marker for identity comparison.
 */
fun getCoroutineSuspended(): Any {
    return COROUTINE_SUSPENDED
}
