package androidx.core

/** A pair of values, as the environment detection returns them: (hit, code). */
data class hy<A, B>(val first: A, val second: B)
