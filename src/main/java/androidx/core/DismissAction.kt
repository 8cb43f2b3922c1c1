/*
 * Auth-error retry callback that dispatches DismissAuthError to AppViewModel.
 */
package androidx.core

object DismissAction : Function0<Unit> {
    override fun invoke() {
        AppViewModel.get().dispatch(AppAction.DismissAuthError)
    }
}
