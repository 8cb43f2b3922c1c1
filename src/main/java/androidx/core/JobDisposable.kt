package androidx.core

/**
 * job must be assigned before dispose or toString; otherwise the lateinit access throws.
 */
public abstract class JobDisposable : CompletionCallback(), Disposable, IncompleteState {
    public lateinit var job: JobCore

    public override val isActive: Boolean get() = true
    public override val list: HandlerList? get() = null

    public override fun dispose() {
        job.removeNode(this)
    }

    public override fun toString(): String =
        "${DebugNames.classSimpleName(this)}@${DebugNames.hexAddress(this)}[job@${DebugNames.hexAddress(job)}]"
}
