/*
 * Declares readiness and shutdown calls plus a main-thread listener for boolean state changes.
 */
package androidx.core

import androidx.annotation.MainThread

interface AdManager {
    interface StateListener {
        @MainThread
        fun onStateChanged(status: Boolean)
    }

    fun isReady(): Boolean

    fun shutdown()
}
