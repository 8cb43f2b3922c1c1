/*
 * Runs network calls in viewModelScope and maps their failures to ApiError. launch picks the
 * request, start and error callbacks from several alias parameters and wraps the single call in a
 * flow. In that flow, start runs first and the result then goes to onSuccess or onError. Any
 * exception, from the request or from the callbacks, is converted by toErrorResult, passed to
 * onError and optionally shown as a toast. buildRequestHeaders builds the signed header map, and
 * the aliases below it rebuild it on every call, so each use gets a fresh timestamp and signature.
 */
package com.talmetix.planetevolution.base.viewmodel

import androidx.core.AppContextHolder
import androidx.core.ToastUtils
import androidx.core.UserSession
import androidx.core.ApiError
import androidx.core.AppVersion
import androidx.core.Crypto
import androidx.core.KeyHolder
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.app.App
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.json.JSONException
import retrofit2.HttpException

/**
 * ViewModel 基类，负责协程流封装与网络异常转换。
 */
open class BaseViewModel : ViewModel() {

    /**
     * 将异常统一转换为接口错误结果。
     */
    open fun toErrorResult(e: Throwable): ApiError {
        // Every error becomes code -100, except ApiError, which keeps its own code and message.
        return when (e) {
            is UnknownHostException,
            is ConnectException -> {
                ApiError(-100, AppContextHolder.getString(R.string.net_error_no_connection))
            }

            is JSONException -> {
                ApiError(-100, AppContextHolder.getString(R.string.net_error_bad_data))
            }

            is SocketTimeoutException -> {
                ApiError(-100, AppContextHolder.getString(R.string.net_error_timeout))
            }

            is HttpException -> {
                // The message carries only the HTTP status from code().
                ApiError(-100, "http code ${e.code()}")
            }

            is ApiError -> {
                // A new ApiError is built with the same code and message rather than passing the
                // original through.
                ApiError(e.code, e.message)
            }

            is CancellationException -> ApiError(-100, "")

            is javax.net.ssl.SSLHandshakeException -> {
                ApiError(-100, "SSLHandshakeException")
            }

            else -> {
                ApiError(-100, AppContextHolder.getString(R.string.net_error_unknown))
            }
        }
    }

    /**
     * 构建请求头。
     */
    fun buildRequestHeaders(): Map<String, String> {
        // When the token is null, the token header is simply left out.
        val token = UserSession.token()
        val headers = HashMap<String, String>()
        // The same millisecond value is sent as rct and goes into the signed string.
        val requestTime = System.currentTimeMillis()
        // The raw string is the millisecond time, an underscore, then the package name.
        val raw = "${requestTime}_${App.instance.applicationContext.packageName}"
        // rcs 为请求时间与包名拼接串的签名
        val signStr = Crypto.Hmac.sign(raw, KeyHolder.getKey())

        token?.let { headers["token"] = it }
        headers["rct"] = requestTime.toString()
        headers["rcs"] = signStr
        headers["platform"] = "2"
        headers["version"] = AppVersion.name()

        return headers
    }

    /** The headers under the names the subclasses use. */
    val params: Map<String, String> get() = buildRequestHeaders()
    /**
     * Each alias returns a freshly built map, like params.
     */
    fun buildHeaders() = buildRequestHeaders()
    fun getRequestParams() = buildRequestHeaders()
    fun requestParams() = buildRequestHeaders()
    fun getRequestMap() = buildRequestHeaders()

    /** launch under the names the subclasses use. */
    fun <T : Any> request(block: suspend () -> T?, success: (suspend (T) -> Unit)? = null, error: (suspend (ApiError) -> Unit)? = null, showLoading: Boolean = true) =
        launch(block, onSuccess = success, onError = error, showLoading = showLoading)
    fun <T : Any> withApi(request: suspend () -> T?, onStart: (suspend () -> Unit)? = null, onSuccess: (suspend (T) -> Unit)? = null, onError: (suspend (ApiError) -> Unit)? = null) =
        launch(request, onStart, onSuccess, onError)
    fun <T : Any> execute(task: suspend () -> T?, onStart: (suspend () -> Unit)? = null, onSuccess: (suspend (T) -> Unit)? = null, onFailure: (suspend (ApiError) -> Unit)? = null) =
        launch(task, onStart, onSuccess, onFailure)

    /**
     * 封装协程请求并统一回调 start/onSuccess/onError。
     */
    fun <T : Any> launch(
        request: (suspend () -> T?)? = null,
        start: (suspend () -> Unit)? = null,
        onSuccess: (suspend (T) -> Unit)? = null,
        onError: (suspend (ApiError) -> Unit)? = null,
        showToast: Boolean = true,
        apiCall: (suspend () -> T?)? = null, block: (suspend () -> T?)? = null, onStart: (suspend () -> Unit)? = null,
        onLoading: (suspend () -> Unit)? = null, onFail: (suspend (ApiError) -> Unit)? = null, error: (suspend (ApiError) -> Unit)? = null,
        showLoading: Boolean = true,
    ) {
        // The other names (apiCall/block, onStart/onLoading, onFail/error) are the same request,
        // start and error; showLoading false keeps a background request silent like showToast false.
        val request = request ?: apiCall ?: block ?: return
        val start = start ?: onStart ?: onLoading
        val onError = onError ?: onFail ?: error
        // For example, showToast true with showLoading false gives false, so no toast is shown.
        val showToast = showToast && showLoading
        viewModelScope.launch {
            flow {
                // Exactly one value is emitted, so the start callback and the onEach step each run
                // once per call.
                emit(request())
            }.onStart {
                start?.invoke()
            }.onEach {
                if (it == null) {
                    // A null result goes to onError with a default ApiError and never shows a toast.
                    onError?.invoke(ApiError())
                } else {
                    // An exception thrown by onSuccess or onError here is also caught by the catch
                    // below and reported through onError.
                    onSuccess?.invoke(it)
                }
            }.catch { e ->
                val apiError = toErrorResult(e)
                "get api exception resp---> ${e.message}"
                // onError runs before the toast is shown.
                onError?.invoke(apiError)
                if (showToast) {
                    val message = apiError.message
                    if (!message.isNullOrEmpty()) {
                        ToastUtils.show(message)
                    }
                }
            }.collect()
        }
    }
}
