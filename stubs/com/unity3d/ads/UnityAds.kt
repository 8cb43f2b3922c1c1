// Stand-in for the Unity Ads SDK in stubs/: initialises and loads at once; a shown ad starts and completes, callbacks on the main looper.
package com.unity3d.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

object UnityAds {
    enum class UnityAdsInitializationError { INTERNAL_ERROR }
    enum class UnityAdsLoadError { INITIALIZE_FAILED }
    enum class UnityAdsShowError { NOT_READY }
    enum class UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private val main = Handler(Looper.getMainLooper())
    private val loaded = HashSet<String>()

    @Volatile
    private var initialized = false

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    fun initialize(context: Context, gameId: String, listener: IUnityAdsInitializationListener?) {
        // Ignores gameId and always succeeds; the real SDK can call onInitializationFailed.
        initialized = true
        main.post { listener?.onInitializationComplete() }
    }

    @JvmStatic
    fun load(placementId: String, listener: IUnityAdsLoadListener?) {
        if (!initialized) {
            main.post { listener?.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized") }
            return
        }
        synchronized(loaded) { loaded.add(placementId) }
        main.post { listener?.onUnityAdsAdLoaded(placementId) }
    }

    @JvmStatic
    fun show(activity: Activity, placementId: String, listener: IUnityAdsShowListener?) {
        if (!synchronized(loaded) { loaded.remove(placementId) }) {
            main.post { listener?.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "no ad loaded") }
            return
        }
        // No ad plays and the state is always COMPLETED; the real SDK can report SKIPPED.
        main.post { listener?.onUnityAdsShowStart(placementId) }
        main.post { listener?.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED) }
    }
}
