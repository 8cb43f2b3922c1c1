/*
 * Tests the gift box through GiftBoxViewModel with a MainViewModel passed into each action, so the
 * main screen's dot follows the box. open loads the box state and claim opens the box, and each
 * one waits until loading ends. The tests check the server payout, the countdown driven by the
 * main looper, timer cleanup and the retry after the server was unreachable.
 */
package com.talmetix.planetevolution.ui.giftbox

import android.os.Looper
import androidx.core.GiftBoxAction
import androidx.core.SuccessDialogState
import com.talmetix.planetevolution.server.GameServer
import com.talmetix.planetevolution.ui.DialogsServerTest
import com.talmetix.planetevolution.ui.giftbox.viewmodel.GiftBoxViewModel
import com.talmetix.planetevolution.ui.main.viewmodel.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The gift box through GiftBoxViewModel, as GiftBoxDialog drives it, with the main screen's dot. */
@RunWith(RobolectricTestRunner::class)
class GiftBoxTest : DialogsServerTest() {
    /**
     * Passed into every GiftBoxAction, so its giftBoxDot tracks whether the box can be opened.
     */
    private val main = MainViewModel()
    private val model = GiftBoxViewModel()

    private fun open() {
        model.handleAction(GiftBoxAction.GetState(main))
        waitUntil { !model.giftBoxState.value.loading }
    }

    private fun claim() {
        model.handleAction(GiftBoxAction.Open(main))
        waitUntil { !model.giftBoxState.value.loading }
    }

    @Test
    fun aReadyBoxOpensPaysAndStartsItsCountdown() {
        open()
        assertTrue(model.giftBoxState.value.canOpen)
        assertTrue(main.uiState.value.giftBoxDot)
        claim()
        // The claim pays 250 gold on top of the player's 1000, matching the 250 in the popup.
        assertEquals(1250, player.gold)
        assertEquals(playerAssets(), shownAssets())
        assertEquals(SuccessDialogState(true, 1, 250), popup())
        assertFalse(model.giftBoxState.value.canOpen)
        assertFalse(main.uiState.value.giftBoxDot)
        // Right after a claim the countdown starts at the full GIFT_BOX_MS.
        assertEquals(GameServer.GIFT_BOX_MS, model.giftBoxState.value.remainTime)
    }

    @Test
    fun theCountdownRunsUntilTheServerSaysTheBoxIsReady() {
        open()
        claim()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        // Sixty idle seconds on the looper take one minute off the half-hour countdown.
        assertEquals("00:29:00", model.remainTimeText.value)
        // Reopened after the half hour: the box can be opened again.
        server.clock = { System.currentTimeMillis() + GameServer.GIFT_BOX_MS }
        // Stops the running countdown first, as closing the dialog does.
        model.handleAction(GiftBoxAction.CancelTimer)
        open()
        assertTrue(model.giftBoxState.value.canOpen)
        assertTrue(main.uiState.value.giftBoxDot)
    }

    @Test
    fun reopeningDuringTheCountdownLeavesOneTimerThatClosingStops() {
        open()
        claim()
        // A second open during the countdown must not leave an extra timer running.
        open()
        model.handleAction(GiftBoxAction.CancelTimer)
        val shown = model.remainTimeText.value
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        // The text does not change over 60 s, so no countdown is still ticking after CancelTimer.
        assertEquals(shown, model.remainTimeText.value)
    }

    @Test
    fun unreachableServerAtOpeningEndsTheLoading() {
        serverDown()
        open()
        // open returns because loading ended, yet the box stays closed.
        assertFalse(model.giftBoxState.value.canOpen)
    }

    @Test
    fun unreachableServerOffersARetryThatOpensTheBox() {
        open()
        serverDown()
        model.handleAction(GiftBoxAction.Open(main))
        waitUntil { model.giftBoxState.value.showRetry }
        assertEquals(-100, model.giftBoxState.value.errorCode)
        // The failed open paid nothing.
        assertEquals(1000, player.gold)
        // The retry dialog's Retry, once the server is back.
        serverUp()
        // Hides the retry dialog before claiming again.
        model.handleAction(GiftBoxAction.ShowRetry(false))
        claim()
        assertFalse(model.giftBoxState.value.showRetry)
        assertEquals(1250, player.gold)
    }
}
