// Stand-in for the Unity Ads SDK in stubs/: told when UnityAds.initialize has finished.
package com.unity3d.ads

interface IUnityAdsInitializationListener {
    fun onInitializationComplete()
    fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?)
}
