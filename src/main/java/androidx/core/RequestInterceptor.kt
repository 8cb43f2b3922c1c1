package androidx.core

import java.io.IOException

class RequestInterceptor : lp {
    @Throws(IOException::class)
    override fun a(chain: lp.a): n20 {
        // Any chain that is not a z00 throws ClassCastException here.
        val interceptor = chain as z00

        val exchange = interceptor.d().r(interceptor)

        // Proceed with the chain's own request on a copy that carries the new exchange
        return interceptor.c(exchange = exchange).a(interceptor.h())
    }

    companion object {
        /**
         * Shared instance; the class holds no state.
         */
        val instance = RequestInterceptor()
    }
}
