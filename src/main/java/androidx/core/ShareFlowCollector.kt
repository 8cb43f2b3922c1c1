package androidx.core

import kotlin.coroutines.coroutineContext

class ShareFlowCollector<T> : ValueCollector<T> {
    lateinit var upstream: ValueCollector<T>

    lateinit var action: suspend ValueCollector<T>.() -> Unit

    // Runs the subscription action, then the one of a chained collector.
    suspend fun onSubscription() {
        // The action's emissions are checked against the calling coroutine's context.
        val safeCollector = ContextCheckingCollector(upstream, coroutineContext)
        try {
            safeCollector.action()
        } finally {
            // Released even if the action throws, but a throwing action skips the chained
            // collectors below.
            safeCollector.releaseIntercepted()
        }
        // Chained collectors run their actions in order, outermost first.
        val next = upstream
        if (next is ShareFlowCollector<*>) next.onSubscription()
    }

    override suspend fun emit(value: T) = upstream.emit(value)
}
