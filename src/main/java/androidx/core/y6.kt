package androidx.core

/**
 * The default capacity is -3. i builds a copy around the same flow d with new settings.
 */
internal class y6<T>(
    flow: ci<T>,
    context: xb = kf.a,
    capacity: Int = -3,
    onBufferOverflow: w4 = w4.SUSPEND,
) : x6<T, T>(flow, context, capacity, onBufferOverflow) {

    override fun i(context: xb, capacity: Int, onBufferOverflow: w4): u6<T> =
        y6(d, context, capacity, onBufferOverflow)

    override fun j(): ci<T> = d

    /**
     * Collection goes straight to d, with no buffering added here.
     */
    override suspend fun q(collector: di<in T>) =
        d.collect(collector)
}
