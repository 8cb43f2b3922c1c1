/*
 * Immutable value pair whose flag defaults to false and uid to null.
 */
package androidx.core

data class ActivationState(
    val isDifferent: Boolean = false,
    val uid: Int? = null
)
