package androidx.core

/**
 * The publicity dialog's actions on PublicityViewModel: a(type) buys a boost (1 = by ad or share,
 * 2 = free or with diamonds), b stops the countdown, c (xz.c.a) loads the state.
 */
sealed class xz {
    class a(private val type: Int) : xz() {
        fun a(): Int = type
    }

    object b : xz()

    object c : xz() {
        val a: c get() = this
    }
}
