/*
 * Holds whether a lucky draw countdown runs and its current number.
 */
package androidx.core

data class LuckyDrawCountDownState(
    val isCountDown: Boolean = false,
    val countDownNum: Int = 0
)
