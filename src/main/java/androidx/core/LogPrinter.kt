/*
 * Each public printer builds a list of lines: the first line, the headers, then a body or a note
 * that it was omitted. print joins them and writes them as a single log entry. It does nothing
 * when logging is off, and it uses the builder's tag for a request or a response.
 */
package androidx.core

import android.util.Log
import okhttp3.Request
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

/**
 * Writes the requests and responses that [LoggingInterceptor] sees to logcat, under the builder's
 * tags and at its level.
 */
object LogPrinter {

    fun printTextRequest(config: LoggingInterceptor.Builder, request: Request) {
        // The body is read only when request-body logging is on, by copying it into a local
        // Buffer. A null body adds no line.
        val body = if (config.isLogRequestBody()) request.body?.let {
            val buffer = Buffer()
            it.writeTo(buffer)
            formatBody(buffer.readUtf8())
        } else null
        print(config, true, requestLines(request) + listOfNotNull(body))
    }

    fun printBinaryRequest(config: LoggingInterceptor.Builder, request: Request) {
        print(config, true, requestLines(request) + "Omitted request body (binary)")
    }

    /** Indents a JSON object or array; any other text is returned as it is. */
    fun formatBody(body: String): String = try {
        when {
            // The first non-blank character decides the parser. Malformed JSON throws, and the
            // catch then returns the raw text.
            body.trimStart().startsWith("{") -> JSONObject(body).toString(2)
            body.trimStart().startsWith("[") -> JSONArray(body).toString(2)
            else -> body
        }
    } catch (e: Exception) {
        body
    }

    fun printTextResponse(
        config: LoggingInterceptor.Builder,
        tookMs: Long,
        isSuccessful: Boolean,
        code: Int,
        headers: String,
        body: String,
        segments: List<String>
    ) {
        // Unlike request bodies, the response body is logged as given, without formatBody.
        print(config, false, responseLines(tookMs, isSuccessful, code, headers, segments) + body)
    }

    fun printBinaryResponse(
        config: LoggingInterceptor.Builder,
        tookMs: Long,
        isSuccessful: Boolean,
        code: Int,
        headers: String,
        segments: List<String>
    ) {
        print(config, false, responseLines(tookMs, isSuccessful, code, headers, segments) + "Omitted response body (binary)")
    }

    private fun requestLines(request: Request): List<String> =
        listOf("${request.method} ${request.url}", request.headers.toString().trimEnd())

    /**
     * For example, segments [api, shop], 120 ms, code 200 and a successful response give
     * "/api/shop - 120ms, code 200, success true".
     */
    private fun responseLines(tookMs: Long, isSuccessful: Boolean, code: Int, headers: String, segments: List<String>) =
        listOf("/${segments.joinToString("/")} - ${tookMs}ms, code $code, success $isSuccessful", headers.trimEnd())

    private fun print(config: LoggingInterceptor.Builder, isRequest: Boolean, lines: List<String>) {
        if (!config.isLogEnabled()) return
        val tag = config.resolveTag(isRequest)
        // Empty lines, such as blank headers, are dropped so that the entry has no blank rows.
        val text = lines.filter { it.isNotEmpty() }.joinToString("\n")
        when (config.getLevel()) {
            LoggingInterceptor.LogLevel.ERROR -> Log.e(tag, text)
            LoggingInterceptor.LogLevel.WARN -> Log.w(tag, text)
            LoggingInterceptor.LogLevel.INFO -> Log.i(tag, text)
            LoggingInterceptor.LogLevel.DEBUG -> Log.d(tag, text)
        }
    }
}
