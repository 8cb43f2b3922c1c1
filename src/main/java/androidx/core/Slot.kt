package androidx.core

import kotlin.coroutines.Continuation

/**
 * One slot of a [SlotPool], held by one user at a time; F is the kind of pool it belongs to.
 */
internal abstract class Slot<F> {

    /** Takes this slot for [pool]; false when it is already taken. */
    abstract fun tryAllocate(pool: SlotPool<*>): Boolean

    /** Frees this slot and hands back the continuations that waited on it, to be resumed. */
    abstract fun detach(pool: SlotPool<*>): Array<Continuation<Unit>?>
}
