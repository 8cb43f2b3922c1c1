package androidx.core

class ProxyHandle(private val handle: DisposableHandle) : HandleHolder {
    /**
     * Always reports not cancelled and only hands back the wrapped handle.
     */
    override val isCancelled: Boolean
        get() = false

    override fun getHandle(): DisposableHandle {
        return handle
    }
}
