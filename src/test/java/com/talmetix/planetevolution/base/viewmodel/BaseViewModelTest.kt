/*
 * Checks that BaseViewModel.toErrorResult maps each kind of failure to the code and message the
 * screens get. Every case expects code -100 except ApiError, which keeps the server's own code and
 * message.
 */
package com.talmetix.planetevolution.base.viewmodel

import androidx.core.ApiError
import com.talmetix.planetevolution.R
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import retrofit2.Response
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.CancellationException

/** BaseViewModel.toErrorResult: each kind of failure and the code and message the screens get. */
@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {
    @Test
    fun failuresMapToCodeAndMessage() {
        val app = RuntimeEnvironment.getApplication()
        // Each failure is paired with its expected (code, message). Network, data and timeout
        // errors get string resources. An HTTP error gets "http code" plus its status, for example
        // 502 gives "http code 502". Cancellation gets an empty message, an SSL handshake gets its
        // class name, and anything else gets the unknown-error string.
        val cases = listOf(
            UnknownHostException() to (-100 to app.getString(R.string.net_error_no_connection)),
            JSONException("x") to (-100 to app.getString(R.string.net_error_bad_data)),
            SocketTimeoutException() to (-100 to app.getString(R.string.net_error_timeout)),
            HttpException(Response.error<Any>(502, "".toResponseBody())) to (-100 to "http code 502"),
            ApiError(10, "please sign in again") to (10 to "please sign in again"),
            CancellationException("gone") to (-100 to ""),
            SSLHandshakeException("x") to (-100 to "SSLHandshakeException"),
            IllegalStateException() to (-100 to app.getString(R.string.net_error_unknown)),
        )
        val model = BaseViewModel()
        for ((error, expected) in cases) {
            val result = model.toErrorResult(error)
            // The failing class's simple name labels the assert, so a mismatch names its case.
            assertEquals(error.javaClass.simpleName, expected, result.code to result.message)
        }
    }
}
