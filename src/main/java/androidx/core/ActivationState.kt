package androidx.core

/**
 * The defaults mean no difference and no uid.
 */
data class ActivationState(
    val isDifferent: Boolean = false,
    val uid: Int? = null
)

/** t0 is the same state under its short name: t0(false) is a plain activation success. */
typealias t0 = ActivationState
