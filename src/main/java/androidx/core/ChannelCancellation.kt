package androidx.core

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CancellationException as createCancellationException
import kotlinx.coroutines.channels.ReceiveChannel as ConsumableChannel

// Cancels the channel, wrapping a non-cancellation failure of the consumer as the cause.
fun cancelConsumed(origin: ConsumableChannel<*>, cause: Throwable?) {
    // With no cause the channel is cancelled with null and nothing is wrapped.
    val content = cause ?: return origin.cancel(null)
    // A CancellationException cause is passed through unchanged, not wrapped again.
    val exception = content as? CancellationException
        ?: createCancellationException(
            "Channel was consumed, consumer had failed",
            content
        )
    origin.cancel(exception)
}
