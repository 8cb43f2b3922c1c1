/*
 * Checks premium activation in ActivationViewModel against a local GameServer. Each case first
 * sets the player's account and spin total on the server, dispatches Load as the dialog does,
 * waits for the loaded requirements and then reads whether Activate is enabled. The first test
 * goes on to dispatch Activate and checks the result in four places: the server's player,
 * SettingsFlags, AppPrefs and AppViewModel.
 */
package com.talmetix.planetevolution.ui.activation

import androidx.core.ActivationAction
import androidx.core.ActivationState
import androidx.core.AppPrefs
import androidx.core.SettingsFlags
import androidx.core.AppViewModel
import com.talmetix.planetevolution.CoreTestKit
import com.talmetix.planetevolution.server.GameServer
import com.talmetix.planetevolution.ui.AccountTestKit
import com.talmetix.planetevolution.ui.activation.viewmodel.ActivationViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Premium activation against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ActivationTest {
    private lateinit var server: GameServer
    private lateinit var player: GameServer.Player
    /**
     * One model serves the whole test instance, and
     * activateIsEnabledOnlyWhenSignedInWithEnoughSpins runs three Loads on it, so enabledWith must
     * tell fresh results from stale ones.
     */
    private val model = ActivationViewModel()

    @Before
    fun setUp() {
        CoreTestKit.resetProcessState()
        server = CoreTestKit.startServer()
        // Every test starts with activation switched off, so the true values read at the end of
        // the first test follow from Activate.
        SettingsFlags.setActivation(false)
        player = AccountTestKit.startSession(server)
    }

    @After
    fun tearDown() = server.stop()

    /** Loads the requirements as the dialog does on opening and tells whether Activate is enabled. */
    private fun enabledWith(account: String?, spins: Int): Boolean {
        player.account = account; player.totalSpins = spins
        model.dispatch(ActivationAction.Load)
        // With a reused model, waiting for loading to end is not enough. The condition also
        // requires the shown spin count and sign-in flag to match this call's inputs, so a state
        // left by an earlier Load is never read.
        CoreTestKit.waitUntil("the requirements") {
            model.uiState.value.let { !it.loading && it.info.currentBigTurntable == spins && it.info.currentIsLogin == (account != null) }
        }
        return model.uiState.value.isEnable
    }

    @Test
    fun activatingASignedInPlayerWithEnoughSpinsMakesThemPremium() {
        assertTrue(enabledWith("google-1", 10))
        model.dispatch(ActivationAction.Activate)
        CoreTestKit.waitUntil("the activation") { model.uiState.value.dismiss }
        assertTrue(player.activated)
        assertTrue(SettingsFlags.getActivationState().value)
        assertTrue(AppPrefs.userActivation)
        assertEquals(ActivationState(false), AppViewModel.get().uiState().value.activated)
    }

    @Test
    fun activateIsEnabledOnlyWhenSignedInWithEnoughSpins() {
        assertFalse("guest", enabledWith(null, 10))
        // Nine spins leaves Activate disabled while ten enables it in the first test, so ten is
        // the least count that passes.
        assertFalse("too few spins", enabledWith("google-1", 9))
        assertTrue("both met, more spins than needed", enabledWith("google-1", 11))
        assertFalse(model.uiState.value.loading)
    }
}
