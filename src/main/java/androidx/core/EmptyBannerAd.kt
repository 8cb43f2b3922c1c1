package androidx.core

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * The banner loader BannerAdManager uses. No banner SDK is among the ad stand-ins (stubs/), so a
 * load hands back a plain empty view at once, on the main looper, after the listeners are set.
 */
class EmptyBannerAd : BannerAd {
    private var loaded: BannerAd.LoadListener? = null
    private var failed: BannerAd.FailListener? = null
    private var event: ((String, String, View) -> Unit)? = null

    override fun setLoadListener(listener: BannerAd.LoadListener) { loaded = listener }
    override fun setFailListener(listener: BannerAd.FailListener) { failed = listener }

    /** Sets who is told of banner events: (banner id, event, view). */
    fun setEventListener(callback: (String, String, View) -> Unit) { event = callback }

    fun load(activity: Activity) {
        val view = View(activity)
        Handler(Looper.getMainLooper()).post {
            loaded?.onLoaded(view)
            event?.invoke("banner", "loaded", view)
        }
    }
}
