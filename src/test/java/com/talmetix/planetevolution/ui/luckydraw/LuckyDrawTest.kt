package com.talmetix.planetevolution.ui.luckydraw

import android.os.Looper
import androidx.core.HouseEvent
import androidx.core.n
import androidx.core.ut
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
        model.l(ut.c)
        waitUntil { !model.r().value.d() && model.o().value.maxCount > 0 }
    }

    private fun spin() {
        model.l(ut.b(model.o().value.todayNum))
        waitUntil { model.r().value.h() }
    }

    /** What MainUi does once the wheel has stopped on the prize. */
    private fun wheelStopped() {
        model.sendEvent(HouseEvent.Reset)
        model.sendEvent(HouseEvent.Spin(false, -1))
    }

    @Test
    fun watchingTheAdSpinsTheWheelAndPaysThePrize() {
        open()
        assertTrue(model.r().value.c())
        n.a(adActivity(), { model.l(ut.a(true)) }, { model.l(ut.b(model.o().value.todayNum)) }, { model.l(ut.a(false)) })
        waitUntil { model.r().value.h() }
        assertTrue(GameServer.WHEEL.any { it.itemId == model.r().value.prizeId() })
        assertEquals(1, model.o().value.todayNum)
        assertEquals(1, player.spins)
        assertEquals(playerAssets(), shownAssets())
    }

    @Test
    fun cooldownShutsTheWheelFor20SecondsThenOpensItWhileSpinsRemain() {
        open()
        spin()
        wheelStopped()
        assertTrue(model.n().value.d())
        assertEquals(20, model.n().value.c())
        // Reopening the dialog during the cooldown keeps the wheel shut.
        open()
        assertFalse(model.r().value.c())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertTrue(model.n().value.d())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        assertFalse(model.n().value.d())
        assertTrue(model.r().value.c())
    }

    @Test
    fun theDaysLastSpinLeavesTheWheelShutAfterTheCooldown() {
        player.spins = GameServer.MAX_SPINS - 1
        open()
        spin()
        wheelStopped()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(22))
        assertFalse(model.n().value.d())
        assertFalse(model.r().value.c())
    }

    @Test
    fun anAdThatCannotBeShownLeavesTheWheelOpen() {
        open()
        // LuckyDrawDialog's callbacks, with no activity to show the ad in.
        n.a(adActivity().application, { model.l(ut.a(true)) }, { model.l(ut.b(model.o().value.todayNum)) }, { model.l(ut.a(false)) })
        assertTrue(model.r().value.c())
        assertEquals(0, player.spins)
    }

    @Test
    fun unreachableServerAtOpeningEndsTheLoading() {
        serverDown()
        model.l(ut.c)
        waitUntil { !model.r().value.d() }
    }

    @Test
    fun unreachableServerOffersARetryThatSpinsAgain() {
        open()
        serverDown()
        model.l(ut.b(0))
        waitUntil { model.r().value.e() }
        assertEquals(-100, model.r().value.f())
        assertTrue(model.r().value.c())
        // The RetryDialog's Retry, once the server is back.
        serverUp()
        model.l(ut.b(model.o().value.todayNum))
        model.l(ut.d(false))
        waitUntil { model.r().value.h() }
        assertFalse(model.r().value.e())
        assertEquals(1, player.spins)
    }
}
