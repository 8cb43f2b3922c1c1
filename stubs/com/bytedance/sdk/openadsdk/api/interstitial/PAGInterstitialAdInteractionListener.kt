// Stand-in for the Pangle SDK in stubs/: told when a shown interstitial appears, is clicked and is dismissed.
package com.bytedance.sdk.openadsdk.api.interstitial

interface PAGInterstitialAdInteractionListener {
    fun onAdShowed()
    fun onAdClicked()
    fun onAdDismissed()
}
