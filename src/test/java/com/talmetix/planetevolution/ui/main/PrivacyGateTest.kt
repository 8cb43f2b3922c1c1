/*
 * Checks that refusing the privacy policy on a fresh start finishes MainActivity without
 * initialising the game or contacting the server. setUp resets process state, starts the server,
 * pauses the choreographer and marks the policy not agreed, all before the activity is built.
 * serverPlayers counts the server's players by reflection, so zero shows no init request
 * registered one.
 */
package com.talmetix.planetevolution.ui.main

import androidx.core.AppPrefs
import androidx.core.PrivacyPolicyAction
import androidx.core.AppViewModel
import com.talmetix.planetevolution.CleanDeviceShadow
import com.talmetix.planetevolution.CoreTestKit
import com.talmetix.planetevolution.server.GameServer
import com.talmetix.planetevolution.ui.AccountTestKit.settle
import com.talmetix.planetevolution.ui.main.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** The privacy gate: refusing the policy keeps startApp from running and closes the screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp-xhdpi", shadows = [CleanDeviceShadow::class])
class PrivacyGateTest {
    private lateinit var server: GameServer

    @Before
    fun setUp() {
        CoreTestKit.resetProcessState()
        server = CoreTestKit.startServer()
        // Frame callbacks no longer run on their own while paused.
        ShadowChoreographer.setPaused(true)
        // Must be false before setup() so the activity shows the policy gate instead of starting
        // the game.
        AppPrefs.isPrivacyPolicyAgreed = false
    }

    @After
    fun tearDown() = server.stop()

    /**
     * players is private, so its list is read by reflection.
     */
    private fun serverPlayers() = (GameServer::class.java.getDeclaredField("players")
        .apply { isAccessible = true }.get(server) as List<*>).size

    @Test
    fun refusingThePolicyFinishesTheScreenAndNeverStartsTheGame() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        assertTrue(AppViewModel.get().uiState().value.showPrivacyPolicy)

        PrivacyPolicyAction()  // the dialog's refuse callback, as HandleActionUi passes it
        settle(1000)
        assertTrue(activity.isFinishing)
        assertFalse(AppPrefs.isPrivacyPolicyAgreed)
        assertFalse(AppViewModel.get().uiState().value.initialized)
        assertEquals("no init request reached the server", 0, serverPlayers())
    }
}
