// Stand-in for Facebook Audience Network in stubs/: told of an interstitial's load, display and dismissal.
package com.facebook.ads

interface InterstitialAdListener {
    fun onInterstitialDisplayed(ad: Ad?)
    fun onInterstitialDismissed(ad: Ad?)
    fun onError(ad: Ad?, adError: AdError?)
    fun onAdLoaded(ad: Ad?)
    fun onAdClicked(ad: Ad?)
    fun onLoggingImpression(ad: Ad?)
}
