package androidx.core

import kotlin.coroutines.Continuation

/**
 * Returns completion unchanged, without wrapping it.
 */
public fun <T> unwrapCompletion(completion: Continuation<T>): Continuation<T> {
    return completion
}

// Empty hook, does nothing.
fun probeCoroutineCreated(frame: Continuation<*>) {}

// Empty hook, does nothing.
fun probeCoroutineResumed(frame: Continuation<*>) {}
