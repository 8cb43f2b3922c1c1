/*
 * Ad dialog dismiss callback that dispatches CloseAd to AppViewModel.
 */
package androidx.core

object ExitAction : Function0<Unit> {
    override fun invoke() {
        AppViewModel.get().dispatch(AppAction.CloseAd)
    }
}
