package androidx.core

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

/**
 * Screen-wide events: a lucky-draw prize (ShowReward) goes on to the app view model's popup, a shop
 * purchase (ShowSuccess) to the congratulation dialog's; Reset asks the main screen to
 * close its dialogs (status 1) until it answers with ResetLoading (status 0).
 */
object EventBus {
    val instance: EventBus get() = this
    fun instance(): EventBus = this

    private val state = mutableStateOf(BusState())
    fun state(): State<BusState> = state

    fun post(event: Event) {
        when (event) {
            is Event.ShowReward -> AppViewModel.get().dispatch(AppAction.ShowSuccess(event.state))
            is Event.ShowSuccess -> GameViewModel.show(event.state)
            Event.Reset -> state.value = state.value.copy(status = 1)
            Event.ResetLoading -> state.value = state.value.copy(status = 0)
        }
    }

    data class BusState(val status: Int = 0) {
        fun status(): Int = status
    }
}

sealed class Event {
    data class ShowReward(val state: SuccessDialogState) : Event()
    data class ShowSuccess(val state: SuccessDialogState) : Event()
    object Reset : Event()
    object ResetLoading : Event()
}

/** The shop's reward popup event. */
object EventMessages {
    @Suppress("FunctionName")
    fun ShowSuccess(state: SuccessDialogState): Event = Event.ShowSuccess(state)
}
