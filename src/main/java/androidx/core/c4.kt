package androidx.core

import android.app.Activity

/** The rewarded-ad base under the short names UnityRewardAdHelper calls; each is an AdHelperBase member. */
abstract class c4 : AdHelperBase(), RewardedAd {
    /** Shows the rewarded video. */
    open fun q(activity: Activity) {}
    override fun showAd(activity: Activity) = q(activity)

    fun c(status: Int, tag: String) = updateStatus(status, tag)
    fun d(code: Int, tag: String) = reportError(code, tag)
    fun e() = currentStatus()
    fun i() = resultCallback()
    fun j() = retryCount
    fun l() = STATUS_REWARDED
    fun m() = STATUS_SKIPPED
    fun o(count: Int) { retryCount = count }
    fun p(loaded: Boolean) { isLoaded = loaded }
}
