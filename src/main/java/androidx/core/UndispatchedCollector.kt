package androidx.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector

class UndispatchedCollector<T>(collector: FlowCollector<T>, private val context: CoroutineContext): FlowCollector<T> {
    /**
     * The thread context state and the emit lambda are built once per collector, not once per
     * emitted value.
     */
    private val threadContextState = context.threadContextState
    private val emitBlock: suspend (T) -> Unit = { collector.emit(it) }
    override suspend fun emit(value: T) {
        writerWithContextUndispatched(context, value, threadContextState, emitBlock)
    }
}
