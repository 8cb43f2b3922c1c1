package androidx.core

/**
 * The house type just dropped on the recycle box; the bottom bar credits its payout once. Not a
 * data class: each drop is a new state, even for a house of the same type.
 */
class RecycleState(val type: Int)
