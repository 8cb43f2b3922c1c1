/*
 * UI state holding a loading flag, two dot flags and an optional TaskRewardInfo, all defaulting to
 * false or null.
 */
package androidx.core

data class TaskViewState(
    val loading: Boolean = false,
    val dayTaskDot: Boolean = false,
    val achievementTasksDot: Boolean = false,
    val retryData: TaskRewardInfo? = null
)
