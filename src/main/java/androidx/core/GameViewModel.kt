package androidx.core

import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf

/**
 * The reward popup's model (CongratulationDialogSingletons): the pending reward of the app view
 * model (AppAction.ShowSuccess), as its kind ([Reward.number]: 1 and 2 plain counts, others
 * calories) and [Reward.amount]. GameAction.DismissDialog closes it.
 */
object GameViewModel {
    data class Reward(val number: Int, val amount: Int)

    fun getInstance(): GameViewModel = this

    val rewardState: State<Reward?> = derivedStateOf {
        AppViewModel.get().uiState().value.success?.takeIf { it.isShow }?.let { Reward(it.successType, it.number) }
    }

    fun dispatch(action: GameAction) {
        if (action is GameAction.DismissDialog) AppViewModel.get().dispatch(AppAction.ShowSuccess(null))
    }
}
