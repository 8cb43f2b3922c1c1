package androidx.core

/** Prices shown on the bottom bar: the buy button and the recycle payout. */
object CostUtils {
    /** The price of the next house of [level] after [buyCount] bought. */
    fun generateCost(buyCount: Int, level: Int): Double = LevelMath.price(buyCount, level)

    /** What a house of [type] is worth: its first price. */
    fun houseValue(type: Int): Double = LevelMath.price(0, type)
}
