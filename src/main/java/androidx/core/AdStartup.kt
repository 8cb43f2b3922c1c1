package androidx.core

import android.app.Activity

/** Ad start-up at app start. */
object AdStartup {
    /** Starts the ad SDKs: the interstitial is set up and its first ad loaded, and the rewarded videos. */
    fun initialize(activity: Activity) {
        InterstitialManager.getInstance().initialize(activity)
        AdHelper.initialize(activity)
    }

    /** Shows the splash ad on a cold start (isSplash): an interstitial as soon as one has loaded. */
    fun showSplashAd(activity: Activity, isSplash: Boolean) {
        if (isSplash) AdHelper.showSplashAd(activity)
    }
}
