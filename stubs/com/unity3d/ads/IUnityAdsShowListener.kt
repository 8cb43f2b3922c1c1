// Stand-in for the Unity Ads SDK in stubs/: told how UnityAds.show went.
package com.unity3d.ads

interface IUnityAdsShowListener {
    fun onUnityAdsShowStart(placementId: String?)
    fun onUnityAdsShowClick(placementId: String?)
    fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?)
    fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?)
}
