/*
 * Bridges an OkHttp Call to a suspended coroutine. The callbacks resume the continuation with the
 * Response or the IOException. When the class is registered as a cancellation handler, invoke
 * cancels the call and ignores any exception from cancel, while onFailure skips failures of an
 * already canceled call.
 */
package androidx.core

import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * OkHttp Callback 与协程的桥接器：用请求结果恢复协程，被调用时取消请求。
 */
class CallContinuation(
    private val call: Call,
    private val continuation: CancellableContinuation<Response>
) : Callback,
    Function1<Throwable?, Unit> {

    override fun onFailure(call: Call, e: IOException) {
        if (!call.isCanceled()) {
            continuation.resumeWithException(e)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        continuation.resume(response)
    }

    override fun invoke(cause: Throwable?) {
        runCatching { call.cancel() }
    }
}
