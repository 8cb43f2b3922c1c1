package androidx.core

/**
 * a suspends, while release is a plain call and can be made outside a coroutine.
 */
public interface y40 {
    public suspend fun a()

    public fun release()
}
