/*
 * Drives TaskViewModel against the test server. open() loads the tasks and waits until list 1 is
 * present and loading has ended. Key 1 holds the daily tasks 1 to 4 and key 2 holds 101 to 103.
 * claim builds the event as a row's button does. The tests check that claiming pays, removes the
 * task and shows the reward, that each list's dot reflects its done tasks, and that a failed claim
 * is kept for a retry.
 */
package com.talmetix.planetevolution.ui.taskandplanet.task

import androidx.core.SuccessDialogState
import androidx.core.TaskEvent
import com.talmetix.planetevolution.http.bean.task.TaskItem
import com.talmetix.planetevolution.ui.DialogsServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The task dialog through TaskViewModel, as TaskDialog drives it. */
@RunWith(RobolectricTestRunner::class)
class TaskTest : DialogsServerTest() {
    private val model = TaskViewModel()

    private fun open() {
        model.onAction(TaskEvent.LoadTasks)
        waitUntil { model.taskListMap[1] != null && !model.state.value.loading }
    }

    /** The claim the row's button sends: only type 1 tasks send their count. */
    private fun claim(item: TaskItem) = TaskEvent.ClaimReward(
        item.taskBigType, item.taskId, if (item.taskType == 1) item.currentNum else null, item.taskRewardGold
    )

    /**
     * single() also asserts that exactly one daily task has reached its condition when the list
     * opens.
     */
    private fun doneDailyTask() = model.taskListMap[1]!!.single { it.currentNum >= it.taskCondition }

    @Test
    fun claimingADoneTaskPaysItRemovesItAndShowsTheReward() {
        open()
        assertEquals(listOf(1, 2, 3, 4), model.taskListMap[1]!!.map { it.taskId })
        assertEquals(listOf(101, 102, 103), model.taskListMap[2]!!.map { it.taskId })
        assertTrue(model.state.value.dayTaskDot)
        val task = doneDailyTask()
        model.onAction(claim(task))
        waitUntil { model.taskListMap[1]!!.none { it.taskId == task.taskId } }
        // The player starts with 1000 gold, so the balance rises by exactly the task's reward.
        assertEquals(1000 + task.taskRewardGold, player.gold)
        assertEquals(playerAssets(), shownAssets())
        assertEquals(SuccessDialogState(true, 1, task.taskRewardGold), popup())
        // With the only done daily task claimed, the daily dot turns off.
        assertFalse(model.state.value.dayTaskDot)
    }

    @Test
    fun eachListsDotShowsWhetherOneOfItsTasksIsDone() {
        // Task 4 marked claimed and the level raised to 5 before loading, which leaves the daily
        // dot off and the achievement dot on.
        player.claimed.add(4)
        player.level = 5
        open()
        assertFalse(model.state.value.dayTaskDot)
        assertTrue(model.state.value.achievementTasksDot)
    }

    @Test
    fun unreachableServerKeepsTheClaimForRetry() {
        open()
        val task = doneDailyTask()
        serverDown()
        model.onAction(claim(task))
        waitUntil { model.state.value.retryData != null }
        val retry = model.state.value.retryData!!
        assertEquals(-100, retry.code)
        assertFalse(model.state.value.loading)
        // The retry dialog's Retry, once the server is back.
        serverUp()
        // The retry data's fields go back as a claim, then UpdateRetry(null) clears them, in the
        // order the retry dialog sends them.
        model.onAction(TaskEvent.ClaimReward(retry.taskBigType, retry.taskId, retry.currentNum, retry.rewardGold))
        model.onAction(TaskEvent.UpdateRetry(null))
        waitUntil { model.taskListMap[1]!!.none { it.taskId == task.taskId } }
        assertNull(model.state.value.retryData)
        assertEquals(1000 + task.taskRewardGold, player.gold)
    }
}
