package androidx.core

internal class ContinuationCancelHandler(
    private val continuation: CancellableContinuationImpl<*>,
) : fq() {

    /**
     * Invoking the handler delegates to y with the same cause.
     */
    override fun invoke(cause: Throwable?) = y(cause)

    override fun y(cause: Throwable?) {
        continuation.I(continuation.x(z()))
    }
}
