package androidx.core

import com.talmetix.planetevolution.CoreTestKit
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.server.GameServer
import com.talmetix.planetevolution.ui.AccountTestKit
import com.talmetix.planetevolution.ui.main.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * A session start whose token the server refuses shows the auth error with the server's code
 * (11 is the type whose dialog ends the app; its exitProcess cannot run inside the test JVM), and the
 * dialog's retry (DismissAuthError) clears it and starts the session again.
 */
@RunWith(RobolectricTestRunner::class)
class AuthErrorTest {
    private lateinit var server: GameServer

    @Before
    fun setUp() {
        server = CoreTestKit.startScreens()
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("planet.refused.tokens")
    }

    private fun state() = AppViewModel.get().uiState().value

    @Test
    fun refusedTokenShowsItsAuthErrorAndRetryStartsTheSession() {
        AppPrefs.userToken = "closed-token"
        System.setProperty("planet.refused.tokens", "closed-token")
        AppPrefs.isPrivacyPolicyAgreed = true
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = screen.get()
        CoreTestKit.waitUntil("the auth error") { state().authError != null }
        assertEquals(11, state().authError!!.type)
        assertEquals("account closed", state().authError!!.message)
        assertFalse(state().initialized)
        val shown = listOf("account closed", activity.getString(R.string.auth_error_exit))
        CoreTestKit.waitUntil("the dialog's message and Exit") {
            ShadowDialog.getLatestDialog()?.window?.decorView?.let { AccountTestKit.texts(it).containsAll(shown) } == true
        }

        System.clearProperty("planet.refused.tokens")
        AppViewModel.get().dispatch(AppAction.DismissAuthError)
        assertNull(state().authError)
        CoreTestKit.waitUntil("the retried session") { state().initialized }
        assertTrue(state().stage > 0)
        assertNull(state().authError)
        screen.close() // so its board's income loop does not run on into later tests
    }
}
