/*
 * Reverses a mutable list in place through Collections.reverse, returning nothing.
 */
package androidx.core

import java.util.Collections

fun <T> MutableList<T>.reverseInPlace() {
    Collections.reverse(this)
}
