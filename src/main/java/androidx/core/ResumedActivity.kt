package androidx.core

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Remembers the most recently resumed activity, without keeping it alive.
 */
object ResumedActivity {
    private var ref: WeakReference<Activity>? = null

    fun set(activity: Activity) {
        ref = WeakReference(activity)
    }

    fun current(): Activity? = ref?.get()?.takeUnless { it.isFinishing || it.isDestroyed }
}
