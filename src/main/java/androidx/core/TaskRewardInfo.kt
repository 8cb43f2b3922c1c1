package androidx.core

/**
 * A task claim kept for the retry dialog after a -100 or 502 failure: the claim's arguments and the
 * error code.
 */
data class TaskRewardInfo(
    val visible: Boolean,
    val code: Int,
    val taskBigType: Int,
    val taskId: Int,
    val currentNum: Int?,
    val rewardGold: Int,
) {
    val message: String get() = retryMessage(code)
}
