package androidx.core

import android.app.Activity

/** Ad start-up at app start. */
object p1 {
    /** Starts the ad SDKs: the interstitial is set up and its first ad loaded. */
    fun b(activity: Activity) {
        InterstitialManager.getInstance().initialize(activity)
    }

    /**
     * Shows the app-open ad on a cold start (isSplash). The ad SDKs are stand-ins here (stubs/)
     * with no app-open format, so nothing is shown.
     */
    fun c(activity: Activity, isSplash: Boolean) {}
}
