package androidx.core

import android.annotation.SuppressLint
import android.view.Window

/**
 * Display-cutout (notch) helper: whether the window has a cutout and how tall it is, in px.
 */
class NotchHelper private constructor() {
    fun hasNotch(window: Window): Boolean = window.decorView.rootWindowInsets?.displayCutout != null

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    fun getNotchHeight(window: Window): Int {
        val top = window.decorView.rootWindowInsets?.displayCutout?.safeInsetTop ?: 0
        if (top > 0) return top
        val res = window.context.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    companion object {
        private val shared by lazy { NotchHelper() }
        fun getInstance(): NotchHelper = shared
    }
}
