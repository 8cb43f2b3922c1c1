package androidx.core

internal object GlobalDispatcher : TaskDispatcher(){
    override fun dispatch(context: ExecutionContext, block: Runnable) =
        SharedScheduler.instance.dispatchTask(block, TaskContexts.standard, false)

    /**
     * Same scheduler path as dispatch, but true marks the task as a yield.
     */
    override fun dispatchYield(context: ExecutionContext, block: Runnable) =
        SharedScheduler.instance.dispatchTask(block, TaskContexts.standard, true)
}
