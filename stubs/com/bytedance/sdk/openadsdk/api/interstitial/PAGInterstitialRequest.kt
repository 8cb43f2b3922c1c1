// Stand-in for the Pangle SDK in stubs/: a request for an interstitial ad.
package com.bytedance.sdk.openadsdk.api.interstitial

class PAGInterstitialRequest
