/*
 * Loads and shows a Pangle interstitial ad, keeping one ad ready. A load runs at once if the SDK
 * is initialized, or otherwise after an init callback reports success. Load errors raise a retry
 * count and retry immediately until the maximum is reached; after that, a delayed job resets the
 * count and retries. Showing an ad clears the loaded flag and starts loading the next one.
 */
package androidx.core

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PangleInterstitialHelper : AdHelperBase() {

    private var ad: PAGInterstitialAd? = null

    /**
     * Holds the pending delayed retry. It is cancelled before a new one starts and when an ad
     * loads, so only the latest retry can run.
     */
    private var job: Job? = null
    private var loadListener: PAGInterstitialAdLoadListener? = null
    private var request: PAGInterstitialRequest? = null
    private var initCallback: PAGSdk.PAGInitCallback? = null
    private var interactionListener: PAGInterstitialAdInteractionListener? = null

    /**
     * Example with a maximum of 3: after the third error in a row the count is 3, so no load is
     * made. The job waits the retry delay, sets the count to 0 and calls back in, and that call
     * loads.
     */
    override fun reloadAd(activity: Activity): Unit {
        if (getRetryCount() < AdHelper.getMaxRetryCount()) {
            loadAd(activity)
        } else {
            job?.cancel()
            job = null
            job = GlobalScope.launch(pe.c()) {
                delay(AdHelper.getRetryDelay())
                setRetryCount(0)
                reloadAd(activity)
            }
        }
    }

    /**
     * Does nothing until an ad has loaded. The listener is built once and keeps the first activity
     * passed in.
     */
    override fun show(activity: Activity) {
        ad?.let {
            if (interactionListener == null) {
                interactionListener = createInteractionListener(activity)
            }
            it.setAdInteractionListener(interactionListener)
            it.show(activity)
        }
    }



    fun loadAd(activity: Activity): Unit {
        if (loadListener == null) {
            loadListener = createLoadListener(activity)
        }
        if (request == null) {
            request = PAGInterstitialRequest()
        }
        // Before init succeeds, the load is left to the init callback. That callback's `!!` relies
        // on the request and listener being set just above.
        if (PAGSdk.isInitSuccess()) {
            PAGInterstitialAd.loadAd(AdIds.getInterstitialSlotId(), request!!, loadListener!!)
        } else {
            if (initCallback == null) {
                initCallback = createInitCallback()
            }
            PAGSdk.addPAGInitCallback(initCallback)
        }
    }

    private fun createInteractionListener(activity: Activity): PAGInterstitialAdInteractionListener {
        return object : PAGInterstitialAdInteractionListener {
            override fun onAdDismissed() {
                reportAdClosed(getPlacement(), "GLADFromPAG")
                // The close listener is called only when a pending request code exists.
                getPendingRequestCode()?.toInt()?.let {
                    getCloseListener()?.onClosed(it)
                }
            }


            override fun onAdShowed() {
                setAdLoaded(false)
                reloadAd(activity)
            }

            override fun onAdClicked() {

            }

        }
    }

    private fun createLoadListener(activity: Activity): PAGInterstitialAdLoadListener {
        return object : PAGInterstitialAdLoadListener {
            /**
             * A null ad changes nothing. On success, any delayed retry is cancelled and the retry
             * count starts again at zero.
             */
            override fun onAdLoaded(loadedAd: PAGInterstitialAd?) {
                loadedAd?.let {
                    ad = it
                    job?.cancel()
                    job = null
                    setAdLoaded(true)
                    setRetryCount(0)
                }
            }

            override fun onError(code: Int, message: String?) {
                "PangleInterPageADHelper PAGInterstitialAdLoadListener --> onError   code:$code   message:$message"
                // Each error counts toward the limit that reloadAd checks.
                setRetryCount(getRetryCount() + 1)
                reloadAd(activity)
            }

        }
    }

    private fun createInitCallback(): PAGSdk.PAGInitCallback {
        return object : PAGSdk.PAGInitCallback {
            override fun success() {
                PAGInterstitialAd.loadAd(AdIds.getInterstitialSlotId(), request!!, loadListener!!)
            }

            override fun fail(code: Int, message: String?) {

            }

        }
    }
}
