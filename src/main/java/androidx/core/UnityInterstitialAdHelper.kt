/*
 * Drives one Unity interstitial placement through SDK initialization, loading and showing, with
 * control flowing from initialize to the init listener, then loadAd to the load listener. Init and
 * load failures bump retryCount and go to reloadAd, which re-enters initialize. Each listener is
 * built lazily once and then reused, so it keeps the Activity from its first creation. retryCount,
 * isLoaded and reloadJob are shared by all listeners.
 */
package androidx.core

import android.app.Activity
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UnityInterstitialAdHelper : AdHelperBase() {
    private var initializationListener: IUnityAdsInitializationListener? = null
    private var loadListener: IUnityAdsLoadListener? = null
    private var showListener: IUnityAdsShowListener? = null
    private var reloadJob: Job? = null

    override fun showAd(activity: Activity) {
        if(showListener == null) showListener = createShowListener(activity)
        UnityAds.show(activity, "Interstitial_Android", showListener)
    }

    /**
     * A null activity does nothing and schedules no retry.
     */
    override fun initialize(activity: Activity?) {
        activity?.let{
            // Once initialized, retries skip straight to loading; a successful init later
            // re-enters here on every reload.
            if(UnityAds.isInitialized()){
                loadAd(it)
            }else{
                if(initializationListener == null) initializationListener = createInitListener(it)
                UnityAds.initialize(it, "YOUR_UNITY_GAME_ID", initializationListener)
            }
        }
    }

    private fun loadAd(activity: Activity) {
        if(loadListener == null) loadListener = createLoadListener(activity)
        UnityAds.load("Interstitial_Android", loadListener)
    }

    // Retries right away until the retry limit is reached, then waits, resets the counter and starts over.
    override fun reloadAd(activity: Activity) {
        // Example: if maxRetryCount returns 3, failures one and two retry at once (counts 1 and
        // 2), and the third (count 3) waits.
        if(retryCount < BaseAdHelper.maxRetryCount()){
            initialize(activity)
        }else{
            // Cancelling first keeps at most one delayed restart pending.
            reloadJob?.cancel()
            reloadJob = null
            // This job is not tied to the Activity lifecycle; it is cancelled only here or when a
            // load succeeds.
            reloadJob = GlobalScope.launch(Dispatchers.Main) {
                delay(BaseAdHelper.retryDelayMillis())
                // The reset must come before the call so reloadAd takes the immediate initialize
                // branch.
                retryCount = 0
                reloadAd(activity)
            }
        }
    }

    private fun createShowListener(bActivity : Activity): IUnityAdsShowListener = object: IUnityAdsShowListener{
        override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
           if(state == UnityAds.UnityAdsShowCompletionState.SKIPPED){
               reportEvent(skippedEvent, "GLADFromUnity")
           }
            if(state == UnityAds.UnityAdsShowCompletionState.COMPLETED){
                reportEvent(completedEvent, "GLADFromUnity")
            }

            (requestCode)?.toInt()?.let{score ->
                showCallback?.onAdFinished(score)
            }
        }

        override fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?) {
            // A null error reports nothing; codes are enum ordinals, so they shift if the SDK
            // reorders the enum.
            error?.let{
                reportError(error.ordinal, "GLADFromUnity")
                StringBuilder().append("UnityRewardADHelper --> unity load fail : errorCode --> ").append(error.ordinal)
            }
        }

        override fun onUnityAdsShowStart(placementId: String?) {
            // Loading the next ad starts while this one is still on screen.
            isLoaded = false
            reloadAd(bActivity)
        }

        override fun onUnityAdsShowClick(placementId: String?) {}
    }

    private fun createInitListener(bActivity : Activity): IUnityAdsInitializationListener = object: IUnityAdsInitializationListener{
        override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?) {
            // Not yet initialized, so the retry calls UnityAds.initialize again.
            retryCount = retryCount + 1
            reloadAd(bActivity)
        }

        override fun onInitializationComplete() {
            loadAd(bActivity)
        }
    }

    private fun createLoadListener(bActivity : Activity) :IUnityAdsLoadListener = object: IUnityAdsLoadListener{
        override fun onUnityAdsAdLoaded(placementId: String?) {
            StringBuilder().append("Unity --> onUnityAdsAdLoaded ").append(placementId)

            // Loads for other placements leave isLoaded and the retry state untouched.
            if(placementId == "Interstitial_Android"){
                reloadJob?.cancel()
                reloadJob = null
                isLoaded = true
                retryCount = 0
            }
        }

        override fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?) {
            // Same counting as an init failure, so both kinds share one retry budget.
            retryCount = retryCount + 1
            reloadAd(bActivity)
        }
    }
}
