package androidx.core

class ChildHandleNode(@JvmField val owner: ChildJob) : CancelHandler(), ChildHandle {
    override val parent: Job?
        get() = job()

    override fun invoke(cause: Throwable?) = onCancelled(cause)

    override fun childCancelled(cause: Throwable): Boolean = job().childCancelled(cause)

    /**
     * Parent cancellation is forwarded to owner, with the parent job passed as the argument.
     */
    override fun onCancelled(cause: Throwable?) {
        owner.parentCancelled(job())
    }
}
