package androidx.core

import android.app.Activity

/** The app's interstitial ads: one Unity interstitial, set up at app start and shown on demand. */
class InterstitialManager private constructor() {
    private val helper = UnityInterstitialAdHelper()

    /** Starts the SDK and loads the first ad. */
    fun initialize(activity: Activity) = helper.initialize(activity)

    fun show(activity: Activity) = helper.showAd(activity)

    companion object {
        private val instance by lazy { InterstitialManager() }

        fun getInstance(): InterstitialManager = instance
    }
}
