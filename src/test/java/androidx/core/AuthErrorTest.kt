package androidx.core

import com.talmetix.planetevolution.CoreTestKit
import com.talmetix.planetevolution.server.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J30: a failed session start shows the auth error with the server's code (11 is the type whose
 * dialog ends the app; its exitProcess cannot run inside the test JVM), and the dialog's retry
 * (DismissAuthError) clears it and starts the session again.
 */
@RunWith(RobolectricTestRunner::class)
class AuthErrorTest {
    private lateinit var server: GameServer

    @Before
    fun setUp() {
        CoreTestKit.resetProcessState()
        server = CoreTestKit.startServer()
    }

    @After
    fun tearDown() = server.stop()

    private fun state() = nl.b.b().q().value

    @Test
    fun serverRefusalShowsItsAuthErrorAndRetryStartsTheSession() {
        val clock = server.clock
        server.clock = { throw GameServer.Fail(11, "account closed") }
        nl.b.b().o(jl.b)
        CoreTestKit.waitUntil("the auth error") { state().authError != null }
        assertEquals(11, state().authError!!.type)
        assertEquals("account closed", state().authError!!.message)
        assertFalse(state().e())

        server.clock = clock
        nl.b.b().o(AppAction.DismissAuthError)
        assertNull(state().authError)
        CoreTestKit.waitUntil("the retried session") { state().e() }
        assertTrue(state().k() > 0)
        assertNull(state().authError)
    }
}
