package androidx.core

class DelayedResumeTask<in U, T : U> constructor(
    @JvmField val timeMillis: Long,
    continuation: Continuation<U>

) : ScopedCoroutineBase<T>(continuation.context, continuation), Runnable {
    /**
     * Runs when the timer fires and cancels with a timeout error carrying timeMillis.
     */
    override fun run() {
        cancelWith(TimeoutErrors.create(timeMillis, this))
    }

    override fun nameString(): String = "${super.nameString()}(timeMillis=$timeMillis)"
}
