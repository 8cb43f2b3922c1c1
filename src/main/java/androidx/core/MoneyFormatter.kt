/*
 * Scales a number down by thousands until it is under 1000, then truncates it to two decimals and
 * appends a unit suffix; for example, 1,234,567 divides twice to 1.234567 and prints as 1.23M.
 */
package androidx.core

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Short money text: 999, 1.5K, 2.25M, 3B, 4T, then aa, ab ... for every further thousand.
 */
object MoneyFormatter {
    fun formatSpeed(value: Double): String {
        if (value.isNaN() || value.isInfinite()) return "0"
        var v = value
        var unit = 0
        // The cap of 680 units ends at the suffix zz.
        while (kotlin.math.abs(v) >= 1000 && unit < 4 + 26 * 26) {
            v /= 1000
            unit++
        }
        val number = BigDecimal(v).setScale(if (unit == 0) 0 else 2, RoundingMode.DOWN).stripTrailingZeros().toPlainString()
        return number + suffix(unit)
    }

    private fun suffix(unit: Int): String = when (unit) {
        0 -> ""
        1 -> "K"
        2 -> "M"
        3 -> "B"
        4 -> "T"
        else -> (unit - 5).let { "" + ('a' + it / 26) + ('a' + it % 26) }
    }
}
