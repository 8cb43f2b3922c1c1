package androidx.core

import java.io.IOException
import java.net.ProtocolException

/**
 * Last interceptor in the chain: it writes the request and reads the response over the exchange. a
 * turns on the 101 upgrade handling below.
 */
class y5(private val a: Boolean) : lp {
    @Throws(IOException::class)
    override fun a(chain: lp.a): n20 {
        // Throws ClassCastException if the chain is not a z00, and NullPointerException if it has
        // no exchange.
        val realChain = chain as z00
        val exchange = realChain.f()!!
        val request = realChain.h()
        val requestBody = request.a()
        // Taken before any header is written and stored on the response as the send time.
        val sentRequestMillis = System.currentTimeMillis()

        exchange.t(request)

        var responseHeadersStarted = false
        var responseBuilder: n20.a? = null
        if (hn.b(request.h()) && requestBody != null) {
            // If there's a "Expect: 100-continue" header on the request, wait for a "HTTP/1.1 100
            // Continue" response before transmitting the request body. If we don't get that, return
            // what we did get (such as a 4xx response) without ever transmitting the request body.
            if ("100-continue".equals(request.d("Expect"), ignoreCase = true)) {
                exchange.f()
                responseBuilder = exchange.p(true)
                exchange.r()
                responseHeadersStarted = true
            }
            if (responseBuilder == null) {
                if (requestBody.e()) {
                    // Prepare a duplex body so that the application can send a request body later.
                    exchange.f()
                    requestBody.g(kx.c(exchange.c(request, true)))
                } else {
                    // Write the request body if the "Expect: 100-continue" expectation was met.
                    val bufferedRequestBody = kx.c(exchange.c(request, false))
                    requestBody.g(bufferedRequestBody)
                    bufferedRequestBody.close()
                }
            } else {
                exchange.n()
                if (!exchange.h().v()) {
                    // If the "Expect: 100-continue" expectation wasn't met, prevent the HTTP/1 connection
                    // from being reused. Otherwise, we're still obligated to transmit the request body to
                    // leave the connection in a consistent state.
                    exchange.m()
                }
            }
        } else {
            exchange.n()
        }

        // Skipped for duplex bodies, because the application is still writing them.
        if (requestBody == null || !requestBody.e()) {
            exchange.e()
        }

        if (responseBuilder == null) {
            // Only reached when no 100-continue response was read, so the builder must be
            // non-null.
            responseBuilder = exchange.p(false)!!
            if (!responseHeadersStarted) {
                exchange.r()
                responseHeadersStarted = true
            }
        }
        var response = responseBuilder
            .s(request)
            .i(exchange.h().r())
            .t(sentRequestMillis)
            .q(System.currentTimeMillis())
            .c()
        var code = response.h()

        // 如果服务器返回了100 Continue状态码，再次读取响应头
        if (code == 100) {
            responseBuilder = exchange.p(false)!!
            if (!responseHeadersStarted) {
                exchange.r()
            }
            response = responseBuilder
                .s(request)
                .i(exchange.h().r())
                .t(sentRequestMillis)
                .q(System.currentTimeMillis())
                .c()
            code = response.h()
        }
        exchange.q(response)
        response = if (a && code == 101) {
            // Connection is upgrading, but we need to ensure interceptors see a non-null response body.
            response.H()
                .b(ge0.c)
                .c()
        } else {
            response.H()
                .b(exchange.o(response))
                .c()
        }
        // Either side asking to close stops this connection from being reused.
        if ("close".equals(response.R().d("Connection"), ignoreCase = true) ||
            "close".equals(response.y("Connection"), ignoreCase = true)
        ) {
            exchange.m()
        }
        // A 204 or 205 must not carry a body. A null body or an unknown length (-1) passes; any
        // positive length throws.
        if ((code == 204 || code == 205) && (response.a()?.c() ?: -1L) > 0L) {
            throw ProtocolException(
                "HTTP $code had non-zero Content-Length: ${response.a()?.c()}"
            )
        }
        return response
    }
}
