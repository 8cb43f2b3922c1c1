/*
 * Tests the lucky-draw wheel through LuckyDrawViewModel. open loads the wheel info, spin draws
 * with today's count, and wheelStopped sends the two events MainUi sends once the wheel halts,
 * which start a 20-second cooldown. The tests cover a spin started from the ad, the cooldown, the
 * day's spin limit, an ad that cannot be shown, and requests made while the server is unreachable.
 */
package com.talmetix.planetevolution.ui.luckydraw

import android.os.Looper
import androidx.core.HouseEvent
import androidx.core.RewardedAdLauncher
import androidx.core.LuckyDrawAction
import com.talmetix.planetevolution.server.GameServer
import com.talmetix.planetevolution.ui.DialogsServerTest
import com.talmetix.planetevolution.ui.luckydraw.viewmodel.LuckyDrawViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The lucky-draw wheel through LuckyDrawViewModel, as LuckyDrawDialog and MainUi drive it. */
@RunWith(RobolectricTestRunner::class)
class LuckyDrawTest : DialogsServerTest() {
    private val model = LuckyDrawViewModel()

    private fun open() {
        model.onAction(LuckyDrawAction.LoadInfo)
        // A maxCount above 0 shows the info arrived, not just that loading ended.
        waitUntil { !model.uiState.value.isLoading && model.luckyDrawState.value.maxCount > 0 }
    }

    private fun spin() {
        // Draw carries the day's spin count the model currently holds.
        model.onAction(LuckyDrawAction.Draw(model.luckyDrawState.value.todayNum))
        waitUntil { model.uiState.value.showReward }
    }

    /** What MainUi does once the wheel has stopped on the prize. */
    private fun wheelStopped() {
        model.sendEvent(HouseEvent.Reset)
        model.sendEvent(HouseEvent.Spin(false, -1))
    }

    @Test
    fun watchingTheAdSpinsTheWheelAndPaysThePrize() {
        open()
        assertTrue(model.uiState.value.canDraw)
        // The three callbacks are LuckyDrawDialog's, in order: CanDraw(true), Draw with today's
        // count and CanDraw(false). The test then waits for the reward to show.
        RewardedAdLauncher.show(adActivity(), { model.onAction(LuckyDrawAction.CanDraw(true)) }, { model.onAction(LuckyDrawAction.Draw(model.luckyDrawState.value.todayNum)) }, { model.onAction(LuckyDrawAction.CanDraw(false)) })
        waitUntil { model.uiState.value.showReward }
        assertTrue(GameServer.WHEEL.any { it.itemId == model.uiState.value.prizeId() })
        // One spin raises today's count from 0 to 1, in the model and on the server alike.
        assertEquals(1, model.luckyDrawState.value.todayNum)
        assertEquals(1, player.spins)
        assertEquals(playerAssets(), shownAssets())
    }

    @Test
    fun cooldownShutsTheWheelFor20SecondsThenOpensItWhileSpinsRemain() {
        open()
        spin()
        wheelStopped()
        assertTrue(model.countDownState.value.isCountDown)
        // The cooldown starts at 20.
        assertEquals(20, model.countDownState.value.countDownNum)
        // Reopening the dialog during the cooldown keeps the wheel shut.
        open()
        assertFalse(model.uiState.value.canDraw)
        // After 10 s the cooldown is still running. Another 12 s brings the total to 22 s, past
        // the 20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertTrue(model.countDownState.value.isCountDown)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        assertFalse(model.countDownState.value.isCountDown)
        assertTrue(model.uiState.value.canDraw)
    }

    @Test
    fun theDaysLastSpinLeavesTheWheelShutAfterTheCooldown() {
        // Leaves exactly one spin for the day, so this spin is the last.
        player.spins = GameServer.MAX_SPINS - 1
        open()
        spin()
        wheelStopped()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(22))
        assertFalse(model.countDownState.value.isCountDown)
        // The cooldown is over but no spins remain, so the wheel stays shut.
        assertFalse(model.uiState.value.canDraw)
    }

    @Test
    fun anAdThatCannotBeShownLeavesTheWheelOpen() {
        open()
        // LuckyDrawDialog's callbacks, with no activity to show the ad in.
        RewardedAdLauncher.show(adActivity().application, { model.onAction(LuckyDrawAction.CanDraw(true)) }, { model.onAction(LuckyDrawAction.Draw(model.luckyDrawState.value.todayNum)) }, { model.onAction(LuckyDrawAction.CanDraw(false)) })
        assertTrue(model.uiState.value.canDraw)
        // No draw reached the server.
        assertEquals(0, player.spins)
    }

    @Test
    fun unreachableServerAtOpeningEndsTheLoading() {
        serverDown()
        model.onAction(LuckyDrawAction.LoadInfo)
        waitUntil { !model.uiState.value.isLoading }
    }

    @Test
    fun unreachableServerOffersARetryThatSpinsAgain() {
        open()
        serverDown()
        // Draw(0) matches today's count for a player who has not spun yet.
        model.onAction(LuckyDrawAction.Draw(0))
        waitUntil { model.uiState.value.showDialog }
        assertEquals(-100, model.uiState.value.errorCode)
        // A failed draw leaves the wheel drawable.
        assertTrue(model.uiState.value.canDraw)
        // The RetryDialog's Retry, once the server is back.
        serverUp()
        model.onAction(LuckyDrawAction.Draw(model.luckyDrawState.value.todayNum))
        // The redraw is sent before the dialog is hidden. Afterwards the reward shows and the
        // dialog stays hidden.
        model.onAction(LuckyDrawAction.ShowDialog(false))
        waitUntil { model.uiState.value.showReward }
        assertFalse(model.uiState.value.showDialog)
        assertEquals(1, player.spins)
    }
}
