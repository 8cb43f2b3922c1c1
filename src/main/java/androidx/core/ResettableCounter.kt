/*
 * Contract for a counter that reports its value and can reset.
 */
package androidx.core

interface ResettableCounter {
    fun count(): Int

    fun reset()
}
