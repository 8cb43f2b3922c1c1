package androidx.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlinx.coroutines.CoroutineScope

/**
 * Deferred coroutine that prepares its block up front and only runs it once the coroutine is started.
 */
class SuspendingCollector<T>(
    context: CoroutineContext,
    producer: suspend CoroutineScope.() -> T,
) : ProducerCollector<T>(context, false) {
    /**
     * Created unintercepted with this as receiver and completion, so nothing runs until
     * startCollecting, and its result completes this collector.
     */
    val block: Continuation<Unit> = producer.createCoroutineUnintercepted(this, this)

    override fun startCollecting() = block.startCoroutineCatching(this)
}
