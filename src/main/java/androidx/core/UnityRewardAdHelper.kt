/*
 * Loads and shows the Unity Ads rewarded placement "Rewarded_Android". initialize starts the SDK
 * if needed, its completion triggers loadAd, and a successful load sets isLoaded. showAd displays
 * the ad: on start isLoaded is cleared and a new load begins, and on completion the skip or reward
 * status goes to callback. Init and load failures raise retryCount and go through reloadAd, which
 * retries at once below AdHelper.maxFailures and otherwise schedules a delayed retry in job. Each
 * listener is built once on first use and keeps the activity passed at that time.
 */
package androidx.core

import android.app.Activity
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UnityRewardAdHelper() : AdHelperBase(), RewardedAd {

    private var initializationListener: IUnityAdsInitializationListener? = null
    private var loadListener: IUnityAdsLoadListener? = null
    private var showListener: IUnityAdsShowListener? = null
    /**
     * Pending delayed retry from reloadAd; it is cancelled when a load succeeds or a new delay is
     * scheduled.
     */
    private var job: Job? = null

    private fun createShowListener(activity: Activity) = object : IUnityAdsShowListener {
        override fun onUnityAdsShowClick(placementId: String?) {
        }

        // Only SKIPPED and COMPLETED set a status; any other state leaves the previous status,
        // which is still passed to callback when not null.
        override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
            if (state == UnityAds.UnityAdsShowCompletionState.SKIPPED) {
                updateStatus(STATUS_SKIPPED, "GLADFromUnity")
            }
            if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                updateStatus(STATUS_REWARDED, "GLADFromUnity")
            }
            status?.let {
                callback?.onResult(it)
            }

        }

        override fun onUnityAdsShowFailure(
            placementId: String?,
            error: UnityAds.UnityAdsShowError?,
            message: String?
        ) {
            error?.let { error ->
                reportError(error.ordinal, "GLADFromUnity")
                "UnityRewardADHelper --> unity load fail : errorCode --> ${error.ordinal}"
            }
        }

        // Clearing isLoaded and reloading as soon as display starts prepares the next ad while
        // this one plays.
        override fun onUnityAdsShowStart(placementId: String?) {
            isLoaded = false
            reloadAd(activity)
        }

    }

    private fun createInitializationListener(activity: Activity) = object : IUnityAdsInitializationListener {
        override fun onInitializationComplete() {
            loadAd(activity)
        }

        override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?) {
            // Init failures share one retry budget with load failures, so failures of either kind
            // move retries onto the delayed path.
            retryCount++
            reloadAd(activity)
            "Unity --> onUnityAdsFailedToLoad ${error?.name}"
        }

    }

    private fun createLoadListener(activity: Activity) = object : IUnityAdsLoadListener {
        override fun onUnityAdsAdLoaded(placementId: String?) {
            "Unity --> onUnityAdsAdLoaded $placementId"
            // Loads for any other placement id are ignored, so isLoaded only reflects the rewarded
            // placement.
            if (placementId == "Rewarded_Android") {
                // A successful load cancels any delayed retry so it does not start another load.
                job?.cancel()
                job = null
                isLoaded = true
                retryCount = 0
            }
        }

        override fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?) {
            retryCount++
            reloadAd(activity)
            "Unity --> onUnityAdsFailedToLoad $placementId $message ${error?.name}"
        }

    }

    override fun showAd(activity: Activity) {
        if (showListener == null) {
            showListener = createShowListener(activity = activity)
        }
        UnityAds.show(activity, "Rewarded_Android", showListener)
    }

    override fun initialize(activity: Activity?) {
        if (activity != null) {
            // When the SDK is already initialized, loading starts directly because the
            // initialization listener is not called again.
            if (!UnityAds.isInitialized()) {
                if (initializationListener == null) {
                    initializationListener = createInitializationListener(activity = activity)
                }
                UnityAds.initialize(
                    activity,
                    "YOUR_UNITY_GAME_ID",
                    initializationListener
                )
            } else {
                loadAd(activity = activity)
            }
        }
    }

    private fun loadAd(activity: Activity) {
        if (loadListener == null) {
            loadListener = createLoadListener(activity = activity)
        }

        UnityAds.load("Rewarded_Android", loadListener)
    }

    // Retries right away while under the retry limit; otherwise waits, resets the count and tries again.
    override fun reloadAd(activity: Activity) {
        // Example: with maxFailures 3, failures that bring retryCount to 1 and 2 retry at once;
        // the third waits reloadDelay, resets the count to 0, then retries.
        if (retryCount < AdHelper.maxFailures) {
            initialize(activity)
        } else {
            // Cancelling first keeps at most one delayed retry pending.
            job?.cancel()
            job = null
            job = AppScope.main.launch(pe.c()) {
                delay(AdHelper.reloadDelay)
                // Resetting before the call makes it take the immediate branch.
                retryCount = 0
                reloadAd(activity)
            }
        }

    }

}
