/*
 * Closed float range whose emptiness, equality and hash follow one rule, so empty ranges with
 * different bounds act as the same value.
 */
package androidx.core

class FloatClosedRange(
    override val start: Float,
    override val endInclusive: Float
) : ClosedFloatingPointRange<Float> {

    override fun contains(value: Float): Boolean = value >= this.start && value <= this.endInclusive
    override fun lessThanOrEquals(a: Float, b: Float): Boolean = a <= b
    /**
     * Written as a negation so that a NaN bound, which fails every comparison, makes the range
     * empty.
     */
    override fun isEmpty(): Boolean = !(this.start <= this.endInclusive)

    // Two empty ranges are equal whatever their bounds.
    override fun equals(other: Any?): Boolean {
        return other is FloatClosedRange && (this.isEmpty() && other.isEmpty() || this.start == other.start && this.endInclusive == other.endInclusive)
    }

    override fun hashCode(): Int {
        return if (this.isEmpty()) -1 else 31 * start.hashCode() + endInclusive.hashCode()
    }

    override fun toString(): String = "$start..$endInclusive"
}
