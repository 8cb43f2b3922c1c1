/*
 * Declares a comparable closed range whose contains and isEmpty compare against both endpoints
 * inclusively.
 */
package androidx.core

public interface ClosedRange<T : Comparable<T>> {
    
    public val start: T
    
    public val endInclusive: T
    
    public operator fun contains(value: T): Boolean = value >= start && value <= endInclusive

    public fun isEmpty(): Boolean = start > endInclusive
}
