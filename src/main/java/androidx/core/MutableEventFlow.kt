package androidx.core

interface MutableEventFlow<T> : EventFlow<T>, EventCollector<T> {
    fun reset()
    /**
     * Non-suspending form of emit, callable outside a coroutine.
     */
    fun tryEmit(value: T): Boolean
    override suspend fun emit(value: T)
    fun getSubscriptionCount(): StateValueFlow<Int>
}
