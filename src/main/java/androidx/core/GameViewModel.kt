package androidx.core

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

/**
 * The reward popup's model (CongratulationDialogSingletons): the reward a shop purchase announces
 * (EventMessages.ShowSuccess), as its kind ([Reward.number]: 1 and 2 plain counts, others
 * calories) and [Reward.amount]. GameAction.DismissDialog closes it.
 */
object GameViewModel {
    data class Reward(val number: Int, val amount: Int)

    fun getInstance(): GameViewModel = this

    private val reward = mutableStateOf<Reward?>(null)
    val rewardState: State<Reward?> get() = reward

    fun show(state: SuccessDialogState) {
        reward.value = Reward(state.successType, state.number).takeIf { state.isShow }
    }

    fun dispatch(action: GameAction) {
        if (action is GameAction.DismissDialog) reward.value = null
    }
}
