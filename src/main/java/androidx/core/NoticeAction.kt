/*
 * Activation dialog dismiss callback that dispatches SetActivated with null.
 */
package androidx.core

object NoticeAction : Function0<Unit> {
    override fun invoke() {
        AppViewModel.get().dispatch(AppAction.SetActivated(null))
    }
}
