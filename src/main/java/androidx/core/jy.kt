package androidx.core

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * The banner loader BannerAdManager uses. No banner SDK is among the ad stand-ins (stubs/), so a
 * load hands back a plain empty view at once, on the main looper, after the listeners are set.
 */
class jy : b4 {
    private var loaded: b4.b? = null
    private var failed: b4.a? = null
    private var event: ((String, String, View) -> Unit)? = null

    override fun t(listener: b4.b) { loaded = listener }
    override fun s(listener: b4.a) { failed = listener }

    /** Sets who is told of banner events: (banner id, event, view). */
    fun C(callback: (String, String, View) -> Unit) { event = callback }

    fun z(activity: Activity) {
        val view = View(activity)
        Handler(Looper.getMainLooper()).post {
            loaded?.a(view)
            event?.invoke("banner", "loaded", view)
        }
    }
}
