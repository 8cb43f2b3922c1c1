package androidx.core

import androidx.annotation.MainThread

interface Launcher {

    @MainThread
    fun launch()

    interface Factory {
        fun create(context: xb0, drawableProvider: po): Launcher

        companion object {
            @JvmField
            val DEFAULT: Factory = rw.a()
        }
    }
}
