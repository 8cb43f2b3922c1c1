/*
 * Holds the Compose state for a task screen: one view state plus task lists keyed by group, where
 * group 1 holds the day tasks and group 2 the achievement tasks. Events arrive through onAction.
 * Loading fetches both lists, stores them and recomputes the two dot flags. Claiming a reward
 * stores the returned assets, shows a success dialog, removes the claimed task from its group and
 * recomputes the dots. For two failure codes, the claim's arguments are kept in the state as retry
 * data.
 */
package com.talmetix.planetevolution.ui.taskandplanet.task

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.toMutableStateList
import androidx.core.SuccessDialogState
import androidx.core.RequestParams
import androidx.core.TaskEvent
import androidx.core.TaskViewState
import androidx.core.f80
import androidx.core.AppAction
import androidx.core.ApiError
import androidx.core.TaskRewardInfo
import androidx.core.AppViewModel
import androidx.core.AppPrefs
import androidx.core.SettingsFlags
import androidx.core.y20
import com.talmetix.planetevolution.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import com.talmetix.planetevolution.http.bean.task.TaskItem
import com.talmetix.planetevolution.http.bean.task.TaskListBean
import com.talmetix.planetevolution.http.bean.task.TaskRewardBean

@HiltViewModel
class TaskViewModel @Inject constructor() : BaseViewModel() {

    // UI state (Compose observable)
    private val uiState: MutableState<TaskViewState> by lazy { mutableStateOf(TaskViewState()) }

    // Task map (daily + achievements)
    private val taskLists: SnapshotStateMap<Int, SnapshotStateList<TaskItem>> by lazy {
        // Keys 1 and 2 are only filled after a load succeeds; until then, lookups return null.
        mutableStateMapOf<Int, SnapshotStateList<TaskItem>>()
    }

    /**
     * Both getters return the same underlying state, so either name shows the same updates.
     */
    val state: State<TaskViewState> get() = uiState
    val taskState: State<TaskViewState> get() = uiState

    // ==================== EVENT HANDLER ====================
    fun onAction(action: TaskEvent) {
        // The Empty event clears both the loading flag and any pending retry data.
        when (action) {
            is TaskEvent.LoadTasks -> loadTaskList()
            is TaskEvent.ClaimReward -> requestTaskReward(action.group, action.taskId, action.code, action.num)
            is TaskEvent.UpdateRetry -> updateRetryData(action.info)
            is TaskEvent.Empty -> f80.a(uiState) { copy(loading = false, retryData = null) }
        }
    }

    /**
     * A group's dot is true when any item has currentNum at or above taskCondition, for example 3
     * of 3. A missing group leaves its flag unchanged, while an empty list sets it false.
     */
    private fun updateCompletionState() {
        taskLists[1]?.let {
            when (it.any { item -> item.currentNum >= item.taskCondition }) {
                true -> f80.a(uiState) { copy(dayTaskDot = true) }
                else -> f80.a(uiState) { copy(dayTaskDot = false) }
            }
        }
        taskLists[2]?.let {
            when (it.any { item -> item.currentNum >= item.taskCondition }) {
                true -> f80.a(uiState) { copy(achievementTasksDot = true) }
                else -> f80.a(uiState) { copy(achievementTasksDot = false) }
            }
        }
    }

    // Expose task map (read-only)
    val taskListMap: Map<Int, List<TaskItem>> get() = taskLists

    fun setLoading(loading: Boolean) {
        f80.a(uiState) { copy(loading = loading) }
    }

    // ==================== API CALLS ====================
    fun loadTaskList() {
        // The request carries the daily merge count read from AppPrefs at call time.
        launch(
            apiCall = {
                y20.e.i().u(
                    RequestParams.taskList(AppPrefs.getDailyMergeCount()),
                    buildRequestHeaders()
                ).apiResult().data
            },
            onStart = { setLoading(true) },
            onSuccess = { bean: TaskListBean? ->
                bean?.let {
                    // Both lists are replaced with new snapshot lists rather than edited in place.
                    taskLists[1] = it.dayTasks.toMutableStateList()
                    taskLists[2] = it.achievementTasks.toMutableStateList()
                    setLoading(false)
                    // This runs after both groups are stored, so the dots reflect the fresh data.
                    updateCompletionState()
                }
            }
        )
    }

    /**
     * The group picks which list loses the claimed task, code is sent with the claim, and num only
     * feeds the success dialog.
     */
    fun requestTaskReward(group: Int, taskId: Int, code: Int?, num: Int) {
        launch(
            apiCall = {
                y20.e.i().a(
                    RequestParams.claimTask(taskId, code),
                    buildRequestHeaders()
                ).apiResult().data
            },
            onStart = { setLoading(true) },
            onSuccess = { bean: TaskRewardBean? ->
                setLoading(false)
                SettingsFlags.setAssets(bean?.assetsVO)
                AppViewModel.get().dispatch(AppAction.ShowSuccess(SuccessDialogState(true, 1, num)))

                taskLists[group]?.let { list ->
                    val removed = list.find { it.taskId == taskId }
                    // Debug message; built but never logged
                    "getTaskReward $list $removed"
                    // Only the first item with a matching taskId is removed; if none matches, the
                    // list is unchanged and the dots are still recomputed.
                    removed?.let { list.remove(it) }
                }
                updateCompletionState()
            },
            onFail = { e: ApiError ->
                if (e.code == -100 || e.code == 502) {
                    // The retry data copies every claim argument plus the error code, so the same
                    // claim can be sent again.
                    f80.a(uiState) {
                        copy(
                            loading = false,
                            retryData = TaskRewardInfo(true, e.code, group, taskId, code, num)
                        )
                    }
                } else {
                    // Any other error only clears loading, with no retry data kept.
                    setLoading(false)
                }
            }
        )
    }

    /**
     * Passing null clears the retry data but, unlike Empty, leaves loading as it is.
     */
    fun updateRetryData(info: TaskRewardInfo?) {
        f80.a(uiState) { copy(retryData = info) }
    }
}
