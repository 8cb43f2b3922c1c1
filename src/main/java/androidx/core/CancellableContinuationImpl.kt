/*
 * Lets a job's cancellation interrupt a blocking thread during one stretch of work, then removes
 * that link. The expected order is to construct it on the thread to be interrupted, call
 * registerHandle, do the work, then call dispose. One atomic int records the outcome. Dispose
 * moves ACTIVE to CANCELLED and unregisters, while cancel moves ACTIVE through INTERRUPTED to
 * INTERRUPTED_AND_CANCELLED, so at most one interrupt is sent. Calling dispose or registerHandle
 * after dispose finds CANCELLED and throws.
 */
package androidx.core

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlinx.coroutines.DisposableHandle as te
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job as dq

/**
 * Interrupts the thread that created it when invoked, unless [dispose] was called before.
 */
class CancellableContinuationImpl(context: dq) : (Throwable?) -> Unit {

    companion object {
        private const val ACTIVE = 0
        private const val CANCELLED = 1
        private const val INTERRUPTED = 2
        private const val INTERRUPTED_AND_CANCELLED = 3

        private val STATE_UPDATER = AtomicIntegerFieldUpdater.newUpdater(
            CancellableContinuationImpl::class.java,
            "_state",
        )
    }

    val context = context
    var disposableHandle: te? = null
    val thread = Thread.currentThread()

    @Volatile
    private var _state: Int = ACTIVE

    /**
     * Stops further interrupts and clears an interrupt that was already delivered.
     */
    fun dispose() {
        while (true) {
            when (val state = _state) {
                ACTIVE -> {
                    // Winning this swap means cancel can no longer interrupt, so the job handler
                    // is removed and there is no flag to clear.
                    if (STATE_UPDATER.compareAndSet(this, ACTIVE, CANCELLED)) {
                        disposableHandle?.dispose()
                        break
                    }
                }

                INTERRUPTED -> {
                    // another thread is interrupting; spin until it is done
                }

                INTERRUPTED_AND_CANCELLED -> {
                    // Thread.interrupted clears the flag of the calling thread, so this undoes the
                    // interrupt sent by cancel only when dispose runs on the captured thread.
                    Thread.interrupted()
                    break;
                }

                else -> throwIllegalState(state)
            }
        }

    }

    /**
     * Interrupts [thread] once, if still active.
     */
    fun cancel(cause: Throwable?) {
        while (true) {
            when (val state = _state) {
                ACTIVE -> {
                    if (STATE_UPDATER.compareAndSet(this, ACTIVE, INTERRUPTED)) {
                        thread.interrupt()
                        // Written only after interrupt returns, so a dispose spinning on
                        // INTERRUPTED cannot clear the flag before it is set.
                        _state = INTERRUPTED_AND_CANCELLED
                        break;
                    }

                }

                CANCELLED -> break;

                INTERRUPTED -> break;

                INTERRUPTED_AND_CANCELLED -> break;

                else -> throwIllegalState(state)
            }
        }
    }

    /**
     * Registers this as a handler on [context] and checks the current state.
     */
    @OptIn(InternalCoroutinesApi::class)
    fun registerHandle() {
        // With invokeImmediately true, a job that is already cancelling runs the handler right
        // here, interrupting the calling thread before registerHandle returns.
        disposableHandle = context.invokeOnCompletion(true, true, this)

        while (true) {
            when (val state = _state) {
                ACTIVE -> {
                    if (STATE_UPDATER.compareAndSet(this, ACTIVE, ACTIVE)) {
                        break;
                    }
                }

                INTERRUPTED -> break;

                INTERRUPTED_AND_CANCELLED -> break;

                else -> throwIllegalState(state)
            }
        }
    }

    fun throwIllegalState(state: Int): Nothing {
        throw IllegalStateException("Illegal state ${state}")
    }

    override fun invoke(cause: Throwable?) = cancel(cause)

}
