package androidx.core

import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine that blocks the thread waiting for it, running [eventLoop] meanwhile if one is given.
 */
internal class BlockingCoroutine<T>(
    parentContext: CoroutineContext,
    private val blockedThread: Thread,
    private val eventLoop: EventLoop?
) : AbstractCoroutine<T>(parentContext, true, true) {

    override fun d0(): Boolean = true

    /**
     * Blocks the current thread until this coroutine completes and returns its result.
     */
    fun joinBlocking(): T {
        registerTimeLoopThread()
        try {
            eventLoop?.incrementUseCount()
            try {
                while (true) {
                    // Interrupting the blocked thread ends the wait with InterruptedException.
                    if (Thread.interrupted()) throw InterruptedException().also { z(it) }
                    // Without an event loop, park with no time limit until afterCompletion unparks
                    // this thread.
                    val parkNanos = eventLoop?.processNextEvent() ?: Long.MAX_VALUE
                    // Checked after events run and before parking, so completion during event
                    // processing is not missed.
                    if (isCompleted) break
                    LockSupport.parkNanos(this, parkNanos)
                }
            } finally {
                eventLoop?.decrementUseCount()
            }
        } finally {
            unregisterTimeLoopThread()
        }
        // now return result
        val state = unboxState(state)
        (state as? CompletedExceptionally)?.let { throw it.cause }
        return state as T
    }

    override fun afterCompletion(state: Any?) {
        // wake up blocked thread
        if (Thread.currentThread() != blockedThread)
            LockSupport.unpark(blockedThread)
    }
}
