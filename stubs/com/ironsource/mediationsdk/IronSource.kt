// Stand-in for the ironSource SDK in stubs/: a rewarded video is available once init runs; showing it plays, rewards and closes, callbacks on the main looper.
package com.ironsource.mediationsdk

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.RewardedVideoListener

object IronSource {
    enum class AD_UNIT { REWARDED_VIDEO }

    private val main = Handler(Looper.getMainLooper())
    private var listener: RewardedVideoListener? = null

    @Volatile
    private var available = false

    @JvmStatic
    fun setRewardedVideoListener(listener: RewardedVideoListener) {
        this.listener = listener
    }

    @JvmStatic
    fun init(activity: Activity, appKey: String?, vararg adUnits: AD_UNIT) {
        if (AD_UNIT.REWARDED_VIDEO in adUnits) makeAvailable()
    }

    @JvmStatic
    fun isRewardedVideoAvailable(): Boolean = available

    @JvmStatic
    fun showRewardedVideo() {
        if (!available) {
            main.post { listener?.onRewardedVideoAdShowFailed(IronSourceError(509, "no ads to show")) }
            return
        }
        available = false
        val placement = Placement("DefaultRewardedVideo")
        main.post {
            listener?.run {
                onRewardedVideoAdOpened()
                onRewardedVideoAdStarted()
                onRewardedVideoAdEnded()
                onRewardedVideoAdRewarded(placement)
                onRewardedVideoAdClosed()
            }
        }
        makeAvailable()
    }

    /** The next video is ready at once. */
    private fun makeAvailable() {
        available = true
        main.post { listener?.onRewardedVideoAvailabilityChanged(true) }
    }
}
