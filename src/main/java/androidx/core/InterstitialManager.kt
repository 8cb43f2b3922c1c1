package androidx.core

import android.app.Activity

/** The app's interstitial ads: one Unity interstitial, set up at app start and shown on demand. */
class InterstitialManager private constructor() {
    private val helper = UnityInterstitialAdHelper()

    /** Starts the SDK and loads the first ad. */
    fun initialize(activity: Activity) = helper.initialize(activity)

    /** Shows the Unity interstitial if one has loaded, else one of the other networks'. */
    fun show(activity: Activity) {
        if (helper.isReady()) helper.showAd(activity) else AdHelper.showInterstitial(activity)
    }

    companion object {
        private val shared by lazy { InterstitialManager() }

        fun getInstance(): InterstitialManager = shared
    }
}
