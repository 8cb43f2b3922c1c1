/*
 * Immutable screen state with two flags, both false by default.
 */
package androidx.core

data class MainViewState(
    val giftBoxDot: Boolean = false,
    val userDialog: Boolean = false
)
