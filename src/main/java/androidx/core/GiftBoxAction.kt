package androidx.core

import com.talmetix.planetevolution.ui.main.viewmodel.MainViewModel

/**
 * The gift-box dialog's actions on GiftBoxViewModel: CancelTimer stops the countdown, SetLoading
 * sets the loading flag, GetState loads the box's state, Open opens it, ShowRetry shows or hides
 * the retry dialog. GetState and Open report the box's dot to the main screen's [MainViewModel].
 */
sealed class GiftBoxAction {
    object CancelTimer : GiftBoxAction()

    class SetLoading(val loading: Boolean) : GiftBoxAction()

    class GetState(val main: MainViewModel) : GiftBoxAction()

    class Open(val main: MainViewModel) : GiftBoxAction()

    class ShowRetry(val show: Boolean) : GiftBoxAction()
}
