package androidx.core

/**
 * The lucky-draw dialog's actions on LuckyDrawViewModel.
 */
sealed class LuckyDrawAction {
    /** Loads today's count and the wheel's prizes. */
    object LoadInfo : LuckyDrawAction()

    /** Draws a prize; [id] is passed through ItemCodes.codeOf to the server. */
    data class Draw(val id: Int) : LuckyDrawAction()

    /** Starts ([show] true) or ends the wheel's spin towards prize [itemId]. */
    data class ShowReward(val show: Boolean, val itemId: Int) : LuckyDrawAction()

    data class CanDraw(val value: Boolean) : LuckyDrawAction()

    /** Shows or hides the retry dialog. */
    data class ShowDialog(val value: Boolean) : LuckyDrawAction()

    /** Starts the 20 s cooldown after a spin. */
    object StartCountDown : LuckyDrawAction()
}
