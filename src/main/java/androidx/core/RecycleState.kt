package androidx.core

/** The house type just dropped on the recycle box; the bottom bar credits its payout once. */
data class RecycleState(val type: Int)

typealias j10 = RecycleState
