package androidx.core

import kotlin.coroutines.CoroutineContext

/**
 * Element of [CoroutineContext] that updates the thread context with a state of type [S]
 * and restores it.
 */
public interface ThreadContextElement<S> : CoroutineContext.Element {
    /**
     * Updates context of the current thread and returns the state to restore.
     */
    public fun updateThreadContext(context: CoroutineContext): S

    /**
     * Restores context of the current thread to [oldState].
     */
    public fun restoreThreadContext(context: CoroutineContext, oldState: S)
}
