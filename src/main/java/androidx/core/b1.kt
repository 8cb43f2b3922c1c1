package androidx.core

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Remembers the most recently resumed activity, without keeping it alive.
 */
object b1 {
    val a: b1 get() = this
    private var ref: WeakReference<Activity>? = null

    fun b(activity: Activity) {
        ref = WeakReference(activity)
    }

    fun current(): Activity? = ref?.get()?.takeUnless { it.isFinishing || it.isDestroyed }
}
