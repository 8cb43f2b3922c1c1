package androidx.core

/**
 * App-level events from the dialogs, handed to the app view model.
 */
object AppEventBus {
    fun post(event: AppEvent) {
        AppViewModel.get().dispatch(
            when (event) {
                is AppEvent.Activation -> AppAction.SetActivated(event.state)
                is AppEvent.PolicyEvent -> AppAction.ShowPrivacy(event.needPolicy)
            }
        )
    }
}

sealed class AppEvent {
    internal data class Activation(val state: ActivationState?) : AppEvent()
    data class PolicyEvent(val needPolicy: Boolean) : AppEvent()
}
