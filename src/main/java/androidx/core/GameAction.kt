package androidx.core

/**
 * Requests to the game model from outside the board (the idle clock and the reward dialog).
 */
sealed class GameAction {
    /** Buys a house of [level] for free; [type] is the buy kind (4 = auto-buy). */
    data class AutoBuy(val level: Int, val isClick: Boolean, val type: Int) : GameAction()

    /** Reports [time] ms spent away, for the offline bill. */
    data class OnlineTime(val isShow: Boolean, val time: Long) : GameAction()

    data class LevelChanged(val level: Int) : GameAction()

    object DismissDialog : GameAction()
}
