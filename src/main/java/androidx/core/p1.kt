package androidx.core

import android.app.Activity

/** Ad start-up at app start. */
object p1 {
    /** Starts the ad SDKs: the interstitial is set up and its first ad loaded, and the rewarded videos. */
    fun b(activity: Activity) {
        InterstitialManager.getInstance().initialize(activity)
        AdHelper.initialize(activity)
    }

    /** Shows the splash ad on a cold start (isSplash): an interstitial as soon as one has loaded. */
    fun c(activity: Activity, isSplash: Boolean) {
        if (isSplash) AdHelper.showSplashAd(activity)
    }
}
