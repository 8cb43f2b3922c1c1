package androidx.core

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Holds at most one value. A new send replaces a value nobody has received, and the replaced value
 * goes to onUndeliveredElement.
 */
open class ConflatedChannel<E : Any>(onUndeliveredElement: ((E) -> Unit)?) : BaseChannel<E>(onUndeliveredElement) {
    private val lock = ReentrantLock()
    private var state: Any = ChannelSentinels.EMPTY

    final override val isBufferEmpty: Boolean get() = false
    final override val isEmptyValue: Boolean get() = state === ChannelSentinels.EMPTY

    override fun describeState(): String = "(value=$state)"

    final override val isBufferFull: Boolean get() = false

    override fun addToQueue(receive: ReceiveRequest<in E>): Boolean = lock.withLock { super.addToQueue(receive) }

    override fun closeQueue(wasClosed: Boolean) {
        var undelivered: UndeliveredElementException? = null
        // The handler runs under the lock, but its exception is rethrown only after
        // super.closeQueue, so closing always finishes first.
        lock.withLock { undelivered = updateValue(ChannelSentinels.EMPTY) }
        super.closeQueue(wasClosed)
        undelivered?.run { throw this }
    }

    override fun pollValue(): Any? {
        var value: Any? = null
        lock.withLock {
            value = state
            // When no value is held, this returns the close token if closed for send, and
            // POLL_FAILED otherwise. State is left unchanged.
            if (value === ChannelSentinels.EMPTY) return closedForSend() ?: ChannelSentinels.POLL_FAILED
            state = ChannelSentinels.EMPTY
        }
        return value
    }

    // Replaces the stored value, reporting a previously stored one as undelivered
    private fun updateValue(value: Any): UndeliveredElementException? {
        var result: UndeliveredElementException? = null
        state.let { previous ->
            if (previous !== ChannelSentinels.EMPTY) {
                @Suppress("UNCHECKED_CAST")
                onUndeliveredElement?.let { handler -> result = handler.callUndeliveredElement(previous as E) }
            }
        }
        // State is replaced even if the handler fails. The failure is returned to the caller
        // instead of being thrown.
        state = value
        return result
    }

    override fun offerValue(element: E): Any {
        var receiver: PendingReceive<E>? = null
        lock.withLock {
            closedForSend()?.let { return it }
            // Waiting receivers are searched only while no value is stored.
            if (state === ChannelSentinels.EMPTY) {
                findLoop@ while (true) {
                    val receive = takeFirstReceiveOrClosed() ?: break
                    when (receive) {
                        is ChannelClosed<*> -> return receive
                        else -> if (receive.tryResumeReceive(element, null) != null) {
                            receiver = receive
                            break@findLoop
                        }
                    }
                }
            }
            // If no receiver accepted the element, it is stored. A handler failure for the
            // replaced value is thrown after the lock is released.
            receiver ?: return updateValue(element)?.let { throw it } ?: ChannelSentinels.OFFER_SUCCESS
        }
        // Resuming the receiver happens outside the lock.
        return receiver!!.let { receive ->
            receive.completeResumeReceive(element)
            receive.offerResult()
        }
    }

    final override val isClosedForReceive: Boolean get() = false
}
