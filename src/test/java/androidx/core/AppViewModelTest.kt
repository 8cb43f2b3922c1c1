/*
 * Drives the session start through AppViewModel against a local GameServer. It checks that the
 * top-bar values, the stored user id and the server clock come from the player account the stored
 * token names. A second start with the same token then has to pick up the changes made on the
 * server. Each test gets a fresh process state and its own server.
 */
package androidx.core

import com.talmetix.planetevolution.CoreTestKit
import com.talmetix.planetevolution.server.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The session start (AppAction.Init through AppViewModel, as MainActivity.startApp sends it) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AppViewModelTest {
    private lateinit var server: GameServer

    @Before
    fun setUp() {
        CoreTestKit.resetProcessState()
        // Each test gets its own server, which tearDown stops.
        server = CoreTestKit.startServer()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Dispatching is asynchronous, so the wait blocks until the given condition holds.
     */
    private fun startSession(done: () -> Boolean) {
        AppViewModel.get().dispatch(AppAction.Init)
        CoreTestKit.waitUntil("the session start", done)
    }

    @Test
    fun sessionStartFillsTheTopBarAndKeepsTheAccount() {
        startSession { AppViewModel.get().uiState().value.initialized }
        // The account is looked up by the token the first start stored, which shows the token was
        // kept.
        val player = server.player(AppPrefs.userToken)
        assertNotNull("the stored token is the account's", player)
        player!!
        assertEquals(player.uid, AppViewModel.get().uiState().value.userId)
        assertEquals(player.uid, AppPrefs.userId)
        // These flags carry the gold and diamond counts shown in the top bar.
        assertEquals(player.gold, SettingsFlags.titleResId.value)
        assertEquals(player.diamonds, SettingsFlags.subtitleResId.value)
        assertTrue("the server clock is applied", ActivityTimerState.getRemainingTime() > 0)

        // A returning start sends the stored token and gets the same account, with what changed on the server.
        player.gold = 4321; player.diamonds = 77; player.userName = "Ada"; player.level = 7
        // initialized is already true from the first start, so the wait uses the new user name,
        // which appears only after the second start has finished.
        startSession { AppPrefs.getUserName() == "Ada" }
        assertEquals(player.uid, AppViewModel.get().uiState().value.userId)
        assertEquals(player.uid.toString(), UserSession.uid)
        assertEquals(7, UserSession.level)
        assertEquals(4321, SettingsFlags.titleResId.value)
        assertEquals(77, SettingsFlags.subtitleResId.value)
    }
}
