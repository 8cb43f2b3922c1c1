package androidx.core

/**
 * The task dialog's actions on TaskViewModel.
 */
sealed class TaskEvent {
    object LoadTasks : TaskEvent()

    /** Claims the reward of [taskId] in list [group] (1 daily, 2 achievement); [num] is the reward shown. */
    data class ClaimReward(val group: Int, val taskId: Int, val code: Int?, val num: Int) : TaskEvent()

    /** Sets or (with null) clears the claim kept for retry. */
    data class UpdateRetry(val info: TaskRewardInfo?) : TaskEvent()

    /** Sent when the main screen resets: ends loading and drops the kept claim. */
    object Empty : TaskEvent()
}
