package androidx.core

/**
 * acquire suspends, while release is a plain call and can be made outside a coroutine.
 */
public interface Semaphore {
    public suspend fun acquire()

    public fun release()
}
