package androidx.core

/** A house taking part in a special merge: its slot id and its position in the board list. */
data class MergeCandidate(val uniqueId: Int, val index: Int)
