/*
 * Update-dialog dismiss callback that dispatches ShowUpdate with null update info.
 */
package androidx.core

object ConfirmUpdateAction : Function0<Unit> {
    override fun invoke() {
        AppViewModel.get().dispatch(AppAction.ShowUpdate(null))
    }
}
