/*
 * Computes the last value a stepped progression reaches without passing its end, using nonnegative
 * modular arithmetic.
 */
package androidx.core

fun getProgressionLastElement(start: Int, end: Int, step: Int): Int =
    when {
        step > 0 -> when {
            // For example, start 0, end 10, step 3 gives 10 minus 1, which is 9.
            start >= end -> end
            else -> end - modularDifference(end, start, step)
        }
        step < 0 -> when {
            start <= end -> end
            else -> end + modularDifference(start, end, -step)
        }
        else -> throw IllegalArgumentException("Step is zero.")
    }

fun modularDifference(a: Int, b: Int, c: Int) = positiveMod(positiveMod(a, c) - positiveMod(b, c), c)

/**
 * Shifts a negative remainder up by b, so -7 mod 3 gives 2.
 */
fun positiveMod(a: Int, b: Int) = a % b + if (a % b < 0) b else 0
