// Stand-in for the Pangle SDK in stubs/: told whether PAGInterstitialAd.loadAd got an ad.
package com.bytedance.sdk.openadsdk.api.interstitial

interface PAGInterstitialAdLoadListener {
    fun onAdLoaded(ad: PAGInterstitialAd?)
    fun onError(code: Int, message: String?)
}
