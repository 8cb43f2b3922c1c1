/*
 * Checks that a Google sign-in answer handed to UserViewModel logs the player in on a local
 * GameServer, and that a refused login leaves the model logged out. setUp resets process state,
 * starts the server and sets the settings status to 0 before each test. tearDown stops the server
 * and clears the sign-in properties so one test's account cannot reach the next. signIn builds
 * SignInHubActivity through Robolectric and decodes the intent it finishes with.
 */
package com.talmetix.planetevolution.ui.user

import android.content.Context
import androidx.core.AppPrefs
import androidx.core.GoogleSignInHelper
import androidx.core.SettingsFlags
import androidx.core.UserAction
import org.robolectric.RuntimeEnvironment
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.common.api.ApiException
import com.talmetix.planetevolution.CoreTestKit
import com.talmetix.planetevolution.server.GameServer
import com.talmetix.planetevolution.ui.AccountTestKit
import com.talmetix.planetevolution.ui.user.viewmodel.UserViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Google sign-in (the stand-in answers with the account in its settings) and the server login. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var server: GameServer
    /**
     * JUnit makes a new instance for each test, so each test starts with a fresh model.
     */
    private val model = UserViewModel()

    @Before
    fun setUp() {
        CoreTestKit.resetProcessState()
        server = CoreTestKit.startServer()
        SettingsFlags.setStatus(0)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("signin.idToken"); System.clearProperty("signin.name")
    }

    /** Runs the sign-in intent the login button launches and reads its answer as GoogleLogin does. */
    private fun signIn(): GoogleSignInAccount {
        val context: Context = RuntimeEnvironment.getApplication()
        // setup() runs onCreate, where the activity sets its result and finishes, so the result
        // intent is ready on its shadow.
        val hub = Robolectric.buildActivity(SignInHubActivity::class.java, GoogleSignInHelper.getClient(context).signInIntent).setup().get()
        // When no account was set, getResult throws the ApiException, which fails the test here.
        return GoogleSignIn.getSignedInAccountFromIntent(shadowOf(hub).resultIntent).getResult(ApiException::class.java)
    }

    @Test
    fun googleSignInLogsThePlayerInOnTheServer() {
        // Opens a session first; without one the server refuses the login, as the next test shows.
        val player = AccountTestKit.startSession(server)
        System.setProperty("signin.idToken", "google-id-1"); System.setProperty("signin.name", "Ada")
        val account = signIn()
        model.onAction(UserAction.Success(account.idToken!!, account.photoUrl?.toString() ?: "", account.displayName ?: "", 2))
        // The login completes asynchronously, so this polls until the state reports it.
        CoreTestKit.waitUntil("the login") { model.getState().value.loggedIn }
        assertEquals("google-id-1", player.account)
        assertEquals("Ada", AppPrefs.getUserName())
        assertTrue(SettingsFlags.getLoggedInState().value)
        assertFalse(model.getState().value.loading)
    }

    @Test
    fun aRefusedLoginClearsLoadingAndStaysLoggedOut() {
        // No session token: the server refuses (please sign in again).
        model.onAction(UserAction.Success("google-id-1", "", "Ada", 2))
        // Waits on loading rather than loggedIn, because loggedIn never turns true on a refusal.
        CoreTestKit.waitUntil("the refusal") { !model.getState().value.loading }
        assertFalse(model.getState().value.loggedIn)
        assertFalse(SettingsFlags.getLoggedInState().value)
    }
}
