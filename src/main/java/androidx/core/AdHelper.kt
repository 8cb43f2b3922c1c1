package androidx.core

import android.app.Activity

/**
 * The app's ads: starts the ad helpers, shows a rewarded video through the first rewarded helper
 * with one ready (Unity, then ironSource), shows the Pangle and Facebook interstitials, and holds
 * the load-retry limit and delay the helpers share.
 */
object AdHelper {
    /** Failed loads a helper retries at once; after that it waits [reloadDelay] and starts over. */
    const val maxFailures = 3
    const val reloadDelay = 30_000L

    fun getMaxRetryCount() = maxFailures
    fun getRetryDelay() = reloadDelay

    private val unityReward by lazy { UnityRewardAdHelper() }
    private val ironSource by lazy { IronSourceRewardADHelper() }
    private val pangle by lazy { PangleInterstitialHelper() }
    private val facebook by lazy { FacebookInterstitialHelper() }

    /** Starts the rewarded helpers and loads the Pangle and Facebook interstitials. */
    fun initialize(activity: Activity) {
        unityReward.initialize(activity)
        ironSource.initAd(activity)
        pangle.loadAd(activity)
        facebook.loadAd(activity)
    }

    /**
     * onStart runs as a ready video is shown, onReward when it was watched to the end, onFail when
     * none is ready, the show fails or the video is skipped.
     */
    fun showRewardedAd(activity: Activity, onStart: () -> Unit, onReward: () -> Unit, onFail: () -> Unit) {
        val helper = listOf(unityReward, ironSource).firstOrNull { it.isReady() } ?: return onFail()
        helper.status = null
        helper.callback = AdHelperBase.ResultCallback { status ->
            helper.callback = null
            if (status == AdHelperBase.STATUS_REWARDED) onReward() else onFail()
        }
        onStart()
        helper.show(activity)
    }

    /** Shows the Pangle or else the Facebook interstitial; false when neither is loaded. */
    fun showInterstitial(activity: Activity): Boolean {
        val helper = listOf(pangle, facebook).firstOrNull { it.isReady() } ?: return false
        helper.show(activity)
        return true
    }

    /** The app-open ad of a cold start: the Pangle interstitial, shown as soon as it is loaded. */
    fun showSplashAd(activity: Activity) {
        if (pangle.isReady()) return pangle.show(activity)
        pangle.stateListener = object : AdManager.StateListener {
            override fun onStateChanged(status: Boolean) {
                if (status) {
                    pangle.stateListener = null
                    pangle.show(activity)
                }
            }
        }
    }
}
