package androidx.core

public open class ProducerCollector<T>(
    context: xb, active: Boolean
) : v<T>(context, true, active), od<T> {
    /**
     * The cast to T is unchecked, so a value of the wrong type fails only where it is used.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun k(): T = u() as T
}
