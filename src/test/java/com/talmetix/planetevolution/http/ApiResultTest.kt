package com.talmetix.planetevolution.http

import androidx.core.ApiError
import androidx.core.y20
import com.talmetix.planetevolution.CoreTestKit
import com.talmetix.planetevolution.base.viewmodel.BaseViewModel
import com.talmetix.planetevolution.http.result.ApiResult
import com.talmetix.planetevolution.http.result.BindApiResult
import com.talmetix.planetevolution.server.GameServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The ApiResult envelope and one signed round trip through y20 to the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ApiResultTest {
    private lateinit var server: GameServer

    @Before
    fun setUp() {
        // Stored prefs are cleared first, so the request starts without a stored token.
        CoreTestKit.resetProcessState()
        server = CoreTestKit.startServer()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun onlyCodeOnePassesExceptBindWhichAlsoTakesTwo() {
        val ok = ApiResult(1, "ok", 5)
        assertSame(ok, ok.apiResult())
        // Any code other than 1 throws an ApiError that carries the result's code and message.
        val e = assertThrows(ApiError::class.java) { ApiResult(2, "bound elsewhere", 5).apiResult() }
        assertEquals(2, e.code)
        assertEquals("bound elsewhere", e.message)

        val bound = BindApiResult(2, "bound elsewhere")
        assertSame(bound, bound.apiResult())
        // Code 0 still fails for the bind result.
        assertEquals(0, assertThrows(ApiError::class.java) { BindApiResult(0, "no").apiResult() }.code)
    }

    @Test
    fun signedRequestIsServedAndABadSignatureRefused() = runBlocking {
        // These are the headers the app signs its requests with, and userInfo sends them as they
        // are.
        val headers = BaseViewModel().buildRequestHeaders()
        // The token in the answer must belong to a player the server knows.
        val bean = y20.e.i().userInfo(headers).apiResult().data!!
        assertNotNull(server.player(bean.token))

        // Adding the pair replaces the rcs header's value and leaves the other headers as they
        // were.
        val forged = headers + ("rcs" to "0".repeat(64))
        val e = assertThrows(ApiError::class.java) { runBlocking { y20.e.i().userInfo(forged).apiResult() } }
        // The server refuses the changed header with code -2, which apiResult throws as an
        // ApiError.
        assertEquals(-2, e.code)
    }
}
