package androidx.core

import android.view.View

/** A banner ad being loaded: t is told the banner's view once loaded, s that the load failed. */
interface b4 {
    interface a {
        fun a()
    }

    interface b {
        fun a(view: View)
    }

    fun t(listener: b)
    fun s(listener: a)
}
