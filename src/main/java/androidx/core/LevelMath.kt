package androidx.core

import kotlin.math.min
import kotlin.math.pow

/**
 * The board economy. A house of level L earns 2^(L-1) * L coins a second (the weight that
 * BoardUtils.updateStatistics uses), so a merge always earns more than its two halves. A house
 * costs 15 seconds of its income, 8 % more for each one of that level already bought.
 */
object LevelMath {
    fun income(level: Int): Double {
        val l = min(level, 168).coerceAtLeast(1)
        return 2.0.pow(l - 1) * l
    }

    fun price(buyCount: Int, level: Int): Double = income(level) * 15 * 1.08.pow(buyCount.coerceAtLeast(0))

    fun getIncome(level: Int): Double = income(level)

    fun getPrice(buyCount: Int, level: Int): Double = price(buyCount, level)

    /** Diamonds the catalogue's reward row (a level near the top) gives for a video. */
    fun getRewardAmount(level: Int): Int = level / 4 + 1
}
