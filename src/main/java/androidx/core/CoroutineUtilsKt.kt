package androidx.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Fails this continuation with [t], then rethrows [t].
 */
internal fun Continuation<*>.resumeWithException(t: Throwable) {
    resumeWith(Result.failure(t))
    // Rethrow so the caller sees the failure too, after completion has been failed.
    throw t
}

/**
 * Resumes this continuation with [Unit] through its interceptor; if that throws, [completion] is failed.
 */
@OptIn(InternalCoroutinesApi::class)
internal fun Continuation<Unit>.startCoroutineCatching(completion: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (t: Throwable) {
        // A failure while dispatching goes to completion and then propagates to the caller.
        completion.resumeWithException(t)
    }
}

/**
 * Starts this suspending function with [receiver] through the interceptor; if that throws, [completion] is failed.
 */
@OptIn(InternalCoroutinesApi::class)
internal fun <R, T> (suspend R.() -> T).startCoroutineCatchingWith(
    receiver: R,
    completion: Continuation<T>
) {
    try {
        // Creation and dispatch share one try, so a failure in either reaches completion.
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (t: Throwable) {
        completion.resumeWithException(t)
    }
}
