// Stand-in for the Pangle SDK in stubs/: loadAd hands back an ad at once; show() shows and dismisses it, callbacks on the main looper.
package com.bytedance.sdk.openadsdk.api.interstitial

import android.app.Activity
import android.os.Handler
import android.os.Looper

class PAGInterstitialAd private constructor(val slotId: String?) {
    private var listener: PAGInterstitialAdInteractionListener? = null

    fun setAdInteractionListener(listener: PAGInterstitialAdInteractionListener?) {
        this.listener = listener
    }

    fun show(activity: Activity) {
        main.post {
            listener?.onAdShowed()
            listener?.onAdDismissed()
        }
    }

    companion object {
        private val main = Handler(Looper.getMainLooper())

        @JvmStatic
        fun loadAd(slotId: String?, request: PAGInterstitialRequest, listener: PAGInterstitialAdLoadListener) {
            val ad = PAGInterstitialAd(slotId)
            main.post { listener.onAdLoaded(ad) }
        }
    }
}
