package androidx.core

/**
 * The publicity dialog's state: whether the free boost is still open ([isFree], as the view model
 * sets it), the boost's diamond price, shares used [currentNum] of [maxNum], the boost's end on the
 * server clock ([publicityLeftTime], ms), the request flag [isVisible] and the time one boost adds
 * ([publicityTime], ms). a() is its copy; c() to i() its fields under the dialog's short names.
 */
data class yz(
    val isFree: Boolean = false,
    val currentNum: Int = 0,
    val diamond: Int = 0,
    val publicityLeftTime: Long = 0L,
    val isVisible: Boolean = false,
    val maxNum: Int = 0,
    val publicityTime: Long = 0L,
) {
    fun a(
        isFree: Boolean = this.isFree,
        currentNum: Int = this.currentNum,
        diamond: Int = this.diamond,
        publicityLeftTime: Long = this.publicityLeftTime,
        isVisible: Boolean = this.isVisible,
        maxNum: Int = this.maxNum,
        publicityTime: Long = this.publicityTime,
    ): yz = copy(isFree, currentNum, diamond, publicityLeftTime, isVisible, maxNum, publicityTime)

    fun c(): Boolean = isFree
    fun d(): Int = currentNum
    fun e(): Int = diamond
    fun f(): Long = publicityLeftTime
    fun g(): Boolean = isVisible
    fun h(): Int = maxNum
    fun i(): Long = publicityTime
}
