package androidx.core

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

internal class InvokeOnceHandler(
    private val handler: (Throwable?) -> Unit
) : CancelHandler() {

    private companion object {
        /**
         * The updater needs a volatile Int field whose name matches this string exactly.
         */
        val invokedUpdater = AtomicIntegerFieldUpdater.newUpdater(
            InvokeOnceHandler::class.java,
            "_invoked"
        )
    }

    @Volatile
    private var _invoked = 0

    override fun invoke(cause: Throwable?) {
        invokeOnce(cause)
    }

    override fun invokeOnce(cause: Throwable?) {
        // The compare-and-set lets the handler run at most once, even if invoke is called
        // concurrently.
        if (invokedUpdater.compareAndSet(this, 0, 1)) {
            handler.invoke(cause)
        }
    }
}
