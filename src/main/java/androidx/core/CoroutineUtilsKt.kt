package androidx.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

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
internal fun <R, T> (suspend R.() -> T).startCoroutineCatchingWith(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        // Creation and dispatch share one try, so a failure in either reaches completion.
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (t: Throwable) {
        completion.resumeWithException(t)
    }
}
