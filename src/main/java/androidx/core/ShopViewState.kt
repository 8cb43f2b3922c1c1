/*
 * UI state holding a loading flag and an optional RetryData, with defaults false and null.
 */
package androidx.core

data class ShopViewState(
    val loading: Boolean = false,
    val retryData: RetryData? = null
)
