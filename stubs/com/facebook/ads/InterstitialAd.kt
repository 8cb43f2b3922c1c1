// Stand-in for Facebook Audience Network in stubs/: loadAd loads at once; show() displays and dismisses the loaded ad, callbacks on the main looper.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

class InterstitialAd(context: Context, val placementId: String?) : Ad {
    class LoadAdConfig(val listener: InterstitialAdListener?)

    class LoadAdConfigBuilder {
        private var listener: InterstitialAdListener? = null

        fun withAdListener(listener: InterstitialAdListener?): LoadAdConfigBuilder = apply { this.listener = listener }

        fun build(): LoadAdConfig = LoadAdConfig(listener)
    }

    private val main = Handler(Looper.getMainLooper())
    private var listener: InterstitialAdListener? = null

    @Volatile
    private var loaded = false

    fun buildLoadAdConfig(): LoadAdConfigBuilder = LoadAdConfigBuilder()

    fun loadAd(config: LoadAdConfig) {
        listener = config.listener
        loaded = true
        main.post { listener?.onAdLoaded(this) }
    }

    /** Shows the loaded ad; false when none is loaded. */
    fun show(): Boolean {
        if (!loaded) return false
        loaded = false
        main.post {
            listener?.onInterstitialDisplayed(this)
            listener?.onLoggingImpression(this)
            listener?.onInterstitialDismissed(this)
        }
        return true
    }
}
