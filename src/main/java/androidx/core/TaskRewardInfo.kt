package androidx.core

/**
 * A task claim kept for the retry dialog after a -100 or 502 failure: the claim's arguments and the
 * error code. la0 is the same class.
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

typealias la0 = TaskRewardInfo
