package com.talmetix.planetevolution.ui

import android.app.Activity
import android.os.Looper
import androidx.core.AdHelper
import androidx.core.AppAction
import androidx.core.AppPrefs
import androidx.core.AppViewModel
import androidx.core.SettingsFlags
import androidx.core.SuccessDialogState
import com.talmetix.planetevolution.server.GameServer
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket

/**
 * Shared setup of the main screen's dialog tests: the stand-in game server, a player signed in
 * through AppViewModel as the app does, and a bounded wait for the server's answers.
 */
abstract class DialogsServerTest {
    protected lateinit var server: GameServer
    protected lateinit var player: GameServer.Player
    private lateinit var url: String

    @Before
    fun startServer() {
        server = GameServer()
        url = "http://127.0.0.1:${server.start(0)}/"
        serverUp()
        AppViewModel.get().dispatch(AppAction.Init)
        waitUntil { AppViewModel.get().uiState().value.initialized }
        player = server.player(AppPrefs.userToken)!!
    }

    @After
    fun stopServer() = server.stop()

    protected fun serverUp() {
        System.setProperty("planet.server", url)
    }

    /** Points the app at a closed port, so every request fails as unreachable (-100). */
    protected fun serverDown() {
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("planet.server", "http://127.0.0.1:$port/")
    }

    protected fun waitUntil(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("timed out waiting")
    }

    /** Gold and diamonds as the top bar shows them. */
    protected fun shownAssets() = SettingsFlags.titleResId.value to SettingsFlags.subtitleResId.value

    protected fun playerAssets() = player.gold to player.diamonds

    /** The reward popup's pending reward. */
    protected fun popup(): SuccessDialogState? = AppViewModel.get().uiState().value.success

    /** An activity with the ad stand-ins started and a rewarded video loaded. */
    protected fun adActivity(): Activity {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdHelper.initialize(activity)
        repeat(5) { shadowOf(Looper.getMainLooper()).idle() }
        return activity
    }
}
