package androidx.core

import android.app.Activity
import android.util.Log

/**
 * Base of the ad helpers: whether an ad is loaded, the count of failed loads, the status of the ad
 * being shown and the callback told that status when the show ends. The helpers call these members
 * under several names; each group of names below is one member.
 */
abstract class AdHelperBase : AdManager {
    /** Told the last status of a show (see the STATUS_ codes) when it ends. */
    fun interface ResultCallback {
        fun onResult(status: Int)
        fun onAdFinished(status: Int) = onResult(status)
        fun onClosed(status: Int) = onResult(status)
    }

    /** Whether an ad is loaded and can be shown; a change is told to [stateListener]. */
    var isLoaded = false
        set(value) {
            field = value
            stateListener?.onStateChanged(value)
        }
    var stateListener: AdManager.StateListener? = null

    /** Failed loads since the last success, compared against AdHelper.maxFailures. */
    @get:JvmName("retryCountGet")
    @set:JvmName("retryCountSet")
    var retryCount = 0

    /** The status of the ad being shown, null until one is recorded. */
    var status: Int? = null
    var callback: ResultCallback? = null

    open fun initialize(activity: Activity?) {}
    open fun reloadAd(activity: Activity) {}
    open fun showAd(activity: Activity) {}
    open fun show(activity: Activity) = showAd(activity)

    override fun isReady() = isLoaded
    override fun shutdown() {
        callback = null
        stateListener = null
    }

    /** Records the status of the ad being shown and logs it under the network's tag. */
    fun updateStatus(status: Int, tag: String) {
        this.status = status
        Log.d(tag, "ad status $status")
    }

    /** A show that failed ends with STATUS_FAILED, told to the callback at once. */
    fun reportError(code: Int, tag: String) = reportError("error $code", tag)
    fun reportError(message: String?, tag: String) {
        Log.w(tag, "ad show failed: $message")
        status = STATUS_FAILED
        callback?.onResult(STATUS_FAILED)
    }

    fun reportEvent(status: Int, tag: String) = updateStatus(status, tag)
    fun reportAdClosed(status: Int, tag: String) = updateStatus(status, tag)
    fun currentStatus() = status
    val requestCode get() = status
    fun getPendingRequestCode() = status
    /** The status a finished interstitial reports: closed when it recorded none. */
    val adId get() = status ?: STATUS_CLOSED
    fun openedStatus() = STATUS_OPENED
    fun rewardedStatus() = STATUS_REWARDED
    fun getPlacement() = STATUS_CLOSED
    val skippedEvent get() = STATUS_SKIPPED
    val completedEvent get() = STATUS_REWARDED

    fun resultCallback() = callback
    fun getCloseListener() = callback
    val showCallback get() = callback
    val listener get() = callback

    fun setAdLoaded(loaded: Boolean) { isLoaded = loaded }
    fun updateLoaded(loaded: Boolean) { isLoaded = loaded }
    fun setReady(ready: Boolean) { isLoaded = ready }

    fun getRetryCount() = retryCount
    fun setRetryCount(count: Int) { retryCount = count }
    var failCount: Int
        get() = retryCount
        set(value) { retryCount = value }

    companion object {
        const val STATUS_OPENED = 1
        const val STATUS_SKIPPED = 2
        /** A rewarded video watched to the end: the reward is earned. */
        const val STATUS_REWARDED = 3
        const val STATUS_CLOSED = 4
        const val STATUS_FAILED = 5
    }
}
