package androidx.core

/** The load-retry limit and delay of the ad helpers under short names: a() the delay, b() the limit (see AdHelper). */
object k {
    fun a() = AdHelper.reloadDelay
    fun b() = AdHelper.maxFailures
}
