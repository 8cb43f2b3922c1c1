/*
 * User dialog dismiss callback that dispatches ShowUserDialog with a null parameter.
 */
package androidx.core

object RetryAction : Function0<Unit> {
    override fun invoke() {
        AppViewModel.get().dispatch(AppAction.ShowUserDialog(null))
    }
}
