/*
 * Intercepts OkHttp calls to put configured headers on each request and, when body logging is on,
 * to log requests and responses through LogPrinter. The interceptor keeps the Builder as config
 * and reads most settings from it on every call, but copies the body flag once, at construction.
 * Each call rebuilds the request with merged headers. If enabled, it prints the request as text or
 * binary, forwards it, times the call and prints the response. It reads text bodies from a
 * buffered copy and returns the response as received.
 */
package androidx.core

import java.nio.charset.Charset
import okhttp3.Headers as HttpHeaders
import okhttp3.Interceptor as RequestInterceptor
import okhttp3.Response as HttpResponse
import java.util.concurrent.TimeUnit

class LoggingInterceptor(val config: Builder) : RequestInterceptor {
    /**
     * Because this value is copied at construction, calling setLogBody on the builder afterwards
     * has no effect on this interceptor.
     */
    val logBodies = config.isLogBody()
    val charset = Charset.forName("UTF-8")

    /**
     * Matches by substring on the media subtype, so "json", "vnd.api+json" and "xhtml+xml" count
     * as text, while "octet-stream", "png" and a null subtype do not.
     */
    fun isTextType(mediaType: String?): Boolean {
        if (mediaType == null) {
            return false
        }
        return mediaType.contains("json") ||
                mediaType.contains("xml") ||
                mediaType.contains("plain") ||
                mediaType.contains("html")
    }

    override fun intercept(chain: RequestInterceptor.Chain): HttpResponse {
        var request = chain.request()

        // Put the configured headers first, then re-add the request's own headers
        if (config.getHeaders().size > 0) {
            val headers = request.headers
            var headerNames: Iterator<String> = headers.names().iterator()
            // headers() replaces everything on the builder with the configured set, so a name
            // present in both keeps both values with the configured one first: configured X-A: 1
            // plus request X-A: 2 yields both.
            val newBuilder = request.newBuilder()
            // Each request header name carries over all of its values.
            newBuilder.headers(config.getHeaders())
            while (headerNames.hasNext()) {
                val headerName = headerNames.next()
                for (value in headers.values(headerName)) {
                    newBuilder.addHeader(headerName, value)
                }
            }
            request = newBuilder.build()
        }

        // With body logging off, nothing is printed even if request or response logging is
        // enabled; only the header merge applies.
        if (!logBodies) return chain.proceed(request)

        val requestBody = request.body
        // A request without a body yields a null subtype, so a non-GET call with no body is
        // printed as binary.
        val mediaType = requestBody?.contentType()?.subtype
        val isText = isTextType(mediaType)
        if (config.isLogRequest()) {
            // GET requests are always printed as text, whatever their body.
            if (request.method == "GET") {
                LogPrinter.printTextRequest(config, request)
            } else if (isText) {
                LogPrinter.printTextRequest(config, request)
            } else {
                LogPrinter.printBinaryRequest(config, request)
            }
        }

        // The measured time covers only chain.proceed, not the body reading below.
        val startNs = System.nanoTime()
        val response = chain.proceed(request)
        if (config.isLogResponse()) {
            val headers = request.url.pathSegments
            val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
            val bodySize = response.headers.toString()
            val code = response.code
            val url = response.isSuccessful
            val responseBody = response.body
            val contentMediaType = responseBody?.contentType()
            // Responses with no text content type go to the binary branch, while a text type with
            // a null body prints nothing.
            if (isTextType(contentMediaType?.subtype)) {
                if(responseBody != null) {
                    // Buffer the whole body so it can be read here without consuming it
                    val source = responseBody.source()
                    source.request(Long.MAX_VALUE)
                    val buffer = source.buffer()
                    val clone = buffer.clone()
                    // The copy is decoded with the fixed UTF-8 charset, ignoring any charset named
                    // in the content type.
                    val responseString = LogPrinter.formatBody(clone.readString(charset))
                    LogPrinter.printTextResponse(
                        config,
                        tookMs,
                        url,
                        code,
                        bodySize,
                        responseString,
                        headers
                    )
                }
            } else {
                LogPrinter.printBinaryResponse(
                    config,
                    tookMs,
                    url,
                    code,
                    bodySize,
                    headers
                )
            }
        }
        // The caller can still read the full body, because only the copied buffer was read.
        return response
    }


    /**
     * Mutable settings object that the interceptor keeps a reference to. Request, response and
     * header settings are read from it on every call, so changing them after build still takes
     * effect.
     */
    class Builder() {
        private var requestTag: String? = null
        private var responseTag: String? = null
        private var defaultTag = "SAF_Logging_Interceptor"
        /**
         * getHeaders builds a new Headers snapshot from this builder on every call.
         */
        private val headers: HttpHeaders.Builder = HttpHeaders.Builder()
        private var logRequest = false

        private var logResponse = false

        private var logBody = false
        private var logRequestBody = false
        private var logEnabled = true
        private var level = LogLevel.INFO

        /**
         * Turns logging on; when off, requests and responses pass through unlogged
         */
        fun setLogBody(logBody: Boolean): Builder {
            this.logBody = logBody
            return this
        }

        /**
         * Log every outgoing request
         */
        fun enableRequestLogging(): Builder {
            logRequest = true
            return this
        }

        /**
         * Sets a request tag, if no tag is set,
         * the default tag is used
         * @return this Builder instance to allow chaining
         */
        fun setRequestTag(tag: String): Builder {
            requestTag = tag
            return this
        }

        /**
         * Sets a response tag, if no tag is set,
         * the default tag is used
         * @return this Builder instance to allow chaining
         */
        fun setResponseTag(tag: String): Builder {
            responseTag = tag
            return this
        }

        /**
         * Log every response
         */
        fun enableResponseLogging(): Builder {
            logResponse = true
            return this
        }

        /**
         * Build the interceptor from the builder parameters
         */
        fun build(): LoggingInterceptor {
            return LoggingInterceptor(this)
        }

        /**
         * If not tag is set, the default tag is used
         */
        fun resolveTag(isRequest: Boolean): String {
            // Blank tags count as unset, so a tag of "  " resolves to defaultTag.
            return if (isRequest) {
                if (requestTag.isNullOrBlank()) defaultTag else
                    requestTag!!
            } else {
                if (responseTag.isNullOrBlank()) defaultTag else
                    responseTag!!
            }
        }

        fun isLogEnabled(): Boolean {
            return logEnabled
        }

        fun getHeaders(): HttpHeaders {
            return this.headers.build()
        }

        fun isLogRequestBody(): Boolean {
            return logRequestBody
        }

        fun isLogRequest(): Boolean {
            return logRequest
        }

        fun isLogResponse(): Boolean {
            return logResponse
        }

        fun getLevel(): LogLevel {
            return level
        }

        fun isLogBody(): Boolean {
            return logBody
        }
    }

    enum class LogLevel {
        ERROR, WARN, INFO, DEBUG;
    }

}
