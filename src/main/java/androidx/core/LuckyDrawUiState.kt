package androidx.core

/**
 * The lucky-draw dialog's state. showReward and rewardItemId drive the wheel's spin (isSpinning(),
 * prizeId()); showDialog and errorCode the retry dialog.
 */
data class LuckyDrawUiState(
    val canDraw: Boolean = false,
    val isLoading: Boolean = false,
    val showDialog: Boolean = false,
    val errorCode: Int = 0,
    val showReward: Boolean = false,
    val rewardItemId: Int = -1,
) {
    fun isSpinning(): Boolean = showReward
    fun prizeId(): Int = rewardItemId
}
