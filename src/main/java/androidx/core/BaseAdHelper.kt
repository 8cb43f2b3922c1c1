package androidx.core

/** The load-retry limit and delay of the ad helpers, as UnityInterstitialAdHelper names them (see AdHelper). */
object BaseAdHelper {
    fun maxRetryCount() = AdHelper.maxFailures
    fun retryDelayMillis() = AdHelper.reloadDelay
}
