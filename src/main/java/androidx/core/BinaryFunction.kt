/*
 * Two-argument function type, contravariant in its inputs and covariant in its result.
 */
package androidx.core

import kotlin.Function as BaseFunction

interface BinaryFunction<in P1, in P2, out R> : BaseFunction<R> {
    operator fun invoke(p1: P1, p2: P2): R
}
