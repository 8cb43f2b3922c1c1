// Stand-in for the Pangle SDK in stubs/: initialisation finishes as soon as a callback waits for it; callbacks on the main looper.
package com.bytedance.sdk.openadsdk.api.init

import android.os.Handler
import android.os.Looper

object PAGSdk {
    interface PAGInitCallback {
        fun success()
        fun fail(code: Int, message: String?)
    }

    @Volatile
    private var initialized = false

    @JvmStatic
    fun isInitSuccess(): Boolean = initialized

    @JvmStatic
    fun addPAGInitCallback(callback: PAGInitCallback?) {
        initialized = true
        Handler(Looper.getMainLooper()).post { callback?.success() }
    }
}
