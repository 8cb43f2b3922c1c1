package androidx.core

class InvokeOnCancel(private val callback: (Throwable) -> Unit) : JobDisposable() {
    /**
     * Both entry points forward the same cause unchanged to callback.
     */
    override fun invoke(cause: Throwable) {
        invokeCallback(cause)
    }

    override fun invokeCallback(cause: Throwable) {
        callback.invoke(cause)
    }
}
