/*
 * Drives PublicityViewModel against the server and player that DialogsServerTest provides. open()
 * sends the opening action and waits for g() to turn false before any state is read. The tests
 * cover the free boost, an unreachable server and a boost paid by an ad, comparing the model's
 * values with the player's fields and GameServer.BOOST_MS.
 */
package com.talmetix.planetevolution.ui.publicity

import android.os.Looper
import androidx.core.ActivityTimerState
import androidx.core.AppPrefs
import androidx.core.xz
import com.talmetix.planetevolution.server.GameServer
import com.talmetix.planetevolution.ui.DialogsServerTest
import com.talmetix.planetevolution.ui.publicity.viewmodel.PublicityViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The publicity boost through PublicityViewModel, as PublicityDialog drives it. */
@RunWith(RobolectricTestRunner::class)
class PublicityTest : DialogsServerTest() {
    private val model = PublicityViewModel()

    private fun open() {
        model.handleAction(xz.c.a)
        waitUntil { !model.state.value.g() }
    }

    @Test
    fun theFreeBoostStartsTheIncomeBoostAndItsTimer() {
        open()
        assertTrue(model.state.value.c())
        assertEquals(GameServer.BOOST_MS, model.state.value.i())
        assertEquals(GameServer.BOOST_MS, AppPrefs.publicityTime)
        // Sent as the dialog's buy button would send it.
        BuyBoostAction(model).invoke()
        waitUntil { !model.state.value.g() }
        // Runs what the finished request posted to the main thread before the timer state is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(model.state.value.c())
        assertEquals(player.publicityEnd, model.state.value.f())
        assertTrue(ActivityTimerState.boostActive.value)
        // Allows 10 s either side of BOOST_MS for time spent between the server starting the boost
        // and this read.
        assertTrue(model.remainingTime.value in GameServer.BOOST_MS - 10_000..GameServer.BOOST_MS + 10_000)
    }

    @Test
    fun anUnreachableServerEndsTheLoading() {
        serverDown()
        open()
        // With the server down, i() is still 0 once g() turns false.
        assertEquals(0L, model.state.value.i())
    }

    @Test
    fun watchingAnAdBuysABoostAndCountsTheShare() {
        open()
        model.showAd(adActivity())
        // The ad's reward credits the boost; the server then counts one share.
        waitUntil { model.state.value.d() == 1 }
        assertEquals(1, player.shares)
        assertEquals(player.publicityEnd, model.state.value.f())
        assertTrue(model.remainingTime.value > 0)
    }
}
