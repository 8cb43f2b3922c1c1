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

/** J18: the lucky-draw wheel through LuckyDrawViewModel, as LuckyDrawDialog and MainUi drive it. */
@RunWith(RobolectricTestRunner::class)
class LuckyDrawTest : DialogsServerTest() {
    private val model = LuckyDrawViewModel()

    private fun open() {
        model.onAction(LuckyDrawAction.LoadInfo)
        waitUntil { !model.uiState.value.d() && model.luckyDrawState.value.maxCount > 0 }
    }

    private fun spin() {
        model.onAction(LuckyDrawAction.Draw(model.luckyDrawState.value.todayNum))
        waitUntil { model.uiState.value.h() }
    }

    /** What MainUi does once the wheel has stopped on the prize. */
    private fun wheelStopped() {
        model.sendEvent(HouseEvent.Reset)
        model.sendEvent(HouseEvent.Spin(false, -1))
    }

    @Test
    fun watchingTheAdSpinsTheWheelAndPaysThePrize() {
        open()
        assertTrue(model.uiState.value.c())
        RewardedAdLauncher.show(adActivity(), { model.onAction(LuckyDrawAction.CanDraw(true)) }, { model.onAction(LuckyDrawAction.Draw(model.luckyDrawState.value.todayNum)) }, { model.onAction(LuckyDrawAction.CanDraw(false)) })
        waitUntil { model.uiState.value.h() }
        assertTrue(GameServer.WHEEL.any { it.itemId == model.uiState.value.prizeId() })
        assertEquals(1, model.luckyDrawState.value.todayNum)
        assertEquals(1, player.spins)
        assertEquals(playerAssets(), shownAssets())
    }

    @Test
    fun cooldownShutsTheWheelFor20SecondsThenOpensItWhileSpinsRemain() {
        open()
        spin()
        wheelStopped()
        assertTrue(model.countDownState.value.d())
        assertEquals(20, model.countDownState.value.c())
        // Reopening the dialog during the cooldown keeps the wheel shut.
        open()
        assertFalse(model.uiState.value.c())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertTrue(model.countDownState.value.d())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        assertFalse(model.countDownState.value.d())
        assertTrue(model.uiState.value.c())
    }

    @Test
    fun theDaysLastSpinLeavesTheWheelShutAfterTheCooldown() {
        player.spins = GameServer.MAX_SPINS - 1
        open()
        spin()
        wheelStopped()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(22))
        assertFalse(model.countDownState.value.d())
        assertFalse(model.uiState.value.c())
    }

    @Test
    fun anAdThatCannotBeShownLeavesTheWheelOpen() {
        open()
        // LuckyDrawDialog's callbacks, with no activity to show the ad in.
        RewardedAdLauncher.show(adActivity().application, { model.onAction(LuckyDrawAction.CanDraw(true)) }, { model.onAction(LuckyDrawAction.Draw(model.luckyDrawState.value.todayNum)) }, { model.onAction(LuckyDrawAction.CanDraw(false)) })
        assertTrue(model.uiState.value.c())
        assertEquals(0, player.spins)
    }

    @Test
    fun unreachableServerAtOpeningEndsTheLoading() {
        serverDown()
        model.onAction(LuckyDrawAction.LoadInfo)
        waitUntil { !model.uiState.value.d() }
    }

    @Test
    fun unreachableServerOffersARetryThatSpinsAgain() {
        open()
        serverDown()
        model.onAction(LuckyDrawAction.Draw(0))
        waitUntil { model.uiState.value.e() }
        assertEquals(-100, model.uiState.value.f())
        assertTrue(model.uiState.value.c())
        // The RetryDialog's Retry, once the server is back.
        serverUp()
        model.onAction(LuckyDrawAction.Draw(model.luckyDrawState.value.todayNum))
        model.onAction(LuckyDrawAction.ShowDialog(false))
        waitUntil { model.uiState.value.h() }
        assertFalse(model.uiState.value.e())
        assertEquals(1, player.spins)
    }
}
