/*
 * Connects the IronSource rewarded-video SDK to the shared AdHelperBase state. initAd registers
 * the listener before it initialises the SDK. The listener then marks readiness, records the
 * opened and rewarded statuses, and on close hands the last recorded status to the result callback
 * as an Int. showAd asks the SDK to show a video only when it reports one available.
 */
package androidx.core

import android.app.Activity
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.RewardedVideoListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class IronSourceRewardADHelper : AdHelperBase() {

    val tag: String = IronSourceRewardADHelper::class.java.simpleName

    /**
     * Implement On Rewarded Video Ad Listener
     */
    private val adRewardCallback = object : RewardedVideoListener {
        override fun onRewardedVideoAdOpened() {
            updateStatus(openedStatus(), "GLADFromIronSource")
            // Readiness is cleared only here, because a false availability change leaves it as it
            // is.
            setReady(false)
        }

        override fun onRewardedVideoAdClosed() {
            CoroutineScope(pe.c()).launch {
                /**
                 * Check status after the ad closed
                 */
                val rawStatus = currentStatus()
                if (rawStatus != null) {
                    // Nothing is delivered if no status has been recorded.
                    resultCallback()?.onResult(rawStatus.toInt())
                }
            }
        }

        override fun onRewardedVideoAvailabilityChanged(isAvailable: Boolean) {
            if (isAvailable) {
                setReady(true)
            }
        }

        override fun onRewardedVideoAdStarted() {}

        override fun onRewardedVideoAdEnded() {}

        override fun onRewardedVideoAdRewarded(p0: Placement?) {
            CoroutineScope(pe.c()).launch {
                updateStatus(rewardedStatus(), "GLADFromIronSource")
            }
        }

        override fun onRewardedVideoAdShowFailed(error: IronSourceError?) {
            error?.let {
                // A failure with a null error is dropped without any report.
                reportError(it.errorMessage, "GLADFromIronSource")
            }
        }

        override fun onRewardedVideoAdClicked(p0: Placement?) {}

    }

    override fun showAd(activity: Activity) {
        // If no video is available, the call does nothing and no status changes.
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo()
        }
    }

    fun initAd(activity: Activity?) {
        if (activity != null) {
            /**
             * Add Reward Video Listener to IronSource SDK
             */
            IronSource.setRewardedVideoListener(adRewardCallback)
            /**
             * Initiate IronSource SDK
             */
            IronSource.init(activity, StringKeys.lookupKey, IronSource.AD_UNIT.REWARDED_VIDEO)
        }
    }

    companion object
}
