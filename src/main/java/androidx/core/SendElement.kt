package androidx.core

import kotlin.coroutines.resumeWithException

open class SendElement<E>(
    @JvmField val element: E,
    @JvmField val continuation: ResumableContinuation<Unit>
) : PendingSend() {
    override fun getElement(): E = element
    override fun tryResumeSend(otherOp: LinkedNode.AbstractAtomicDesc?): Token? {
        // A null from tryResume means the sender can't be resumed, so the send does not complete.
        continuation.tryResume(Unit, null) ?: return null
        return RESUME_TOKEN
    }

    override fun completeResumeSend() {
        continuation.completeResume(RESUME_TOKEN)
    }

    /**
     * A closed channel resumes the waiting sender with its send exception.
     */
    override fun resumeSendClosed(closed: ClosedChannelMarker<*>) = continuation.resumeWithException(closed.sendException())
    override fun toString(): String = "$classSimpleName@$hexAddress(${getElement()})"
}
