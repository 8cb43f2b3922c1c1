/*
 * Holds the gift box screen's state as Compose State and changes it only through actions passed to
 * handleAction. Fetching or opening the box runs a request through BaseViewModel's launch and sets
 * loading on start. On success it writes the returned remaining time into state and derives
 * canOpen from it. changeCanOpen then either stops the countdown or starts a one-second ticker
 * that feeds remainTimeText. The main view model is told whether to show the gift box dot.
 */
package com.talmetix.planetevolution.ui.giftbox.viewmodel

import android.os.CountDownTimer
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.CountdownText
import androidx.core.DialogState
import androidx.core.GiftBoxAction
import androidx.core.GiftBoxState
import androidx.core.SuccessDialogState
import androidx.core.AppAction
import androidx.core.AppViewModel
import androidx.core.updateState
import androidx.core.SettingsFlags
import androidx.core.y20
import androidx.lifecycle.viewModelScope
import com.talmetix.planetevolution.base.viewmodel.BaseViewModel
import com.talmetix.planetevolution.http.bean.giftbox.GiftBoxBean
import com.talmetix.planetevolution.ui.main.viewmodel.MainViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class GiftBoxViewModel @Inject constructor() : BaseViewModel() {

    /**
     * Only one countdown is kept at a time. Every path that starts a new one cancels the old one
     * first, so two tickers never write remainTimeText together.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * This is the backing mutable state. Screens read it only through the read-only giftBoxState
     * view below.
     */
    private val _giftBoxState = mutableStateOf(GiftBoxState(0L, false, false, false, false, null, 63, null))
    val giftBoxState: State<GiftBoxState>
        get() = _giftBoxState

    /**
     * Stays empty until the first tick, so no countdown text shows before a timer runs.
     */
    private val _remainTimeText = mutableStateOf("")
    val remainTimeText: State<String>
        get() = _remainTimeText

    fun handleAction(action: GiftBoxAction) {
        when (action) {
            is GiftBoxAction.GetState -> getGiftBoxState(action.main)
            is GiftBoxAction.Open -> openGiftBox(action.main)
            is GiftBoxAction.SetLoading -> setLoading(action.loading)
            is GiftBoxAction.ShowRetry -> setOpening(action.show)
            is GiftBoxAction.CancelTimer -> cancelTimer()
        }
    }

    /**
     * Dropping the reference after cancelling lets changeCanOpen start a fresh ticker later.
     */
    private fun cancelTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Runs on viewModelScope and reads remainTime at that moment. For example, enable false with
     * remainTime 5000 starts a 5000 ms ticker. Enable true, or a remaining time of zero or less,
     * only stops any running one.
     */
    private fun changeCanOpen(enable: Boolean) {
        viewModelScope.launch {
            if (enable || _giftBoxState.value.remainTime <= 0L) {
                countDownTimer?.cancel()
                countDownTimer = null
            } else {
                countDownTimer?.cancel()
                countDownTimer = CountDownTicker(_giftBoxState.value.remainTime).start()
            }
        }
    }

    /**
     * Fires every 1000 ms and formats the milliseconds left into remainTimeText. On finish it goes
     * through changeCanOpen(true), so the timer is cancelled and the field is cleared.
     */
    private inner class CountDownTicker(millisInFuture: Long) :
        CountDownTimer(millisInFuture, 1000L) {

        override fun onTick(millisUntilFinished: Long) {
            setRemainTimeText(CountdownText.full(millisUntilFinished))
        }
        override fun onFinish() {
            changeCanOpen(true)
        }
    }

    private fun setRemainTimeText(text: String) {
        _remainTimeText.value = text
    }

    private fun setLoading(loading: Boolean) {
        _giftBoxState.updateState { GiftBoxState.copyWithMask(this, 0L, false, false, loading, false, null, 55, null) }
    }

    /**
     * This is public and is also reached through ShowRetry, so callers can set the opening flag
     * directly.
     */
    fun setOpening(opening: Boolean) {
        _giftBoxState.updateState { GiftBoxState.copyWithMask(this, 0L, false, false, false, opening, null, 47, null) }
    }

    private fun getGiftBoxState(mainViewModel: MainViewModel) {
        launch(
            {
                y20.e.i().r(buildRequestHeaders())
                    .apiResult().data
            },
            onStart = { setLoading(true) },
            onSuccess = { bean ->
                if (bean != null) {
                    // A remaining time of zero or below means the box can be opened. For example,
                    // 0 gives canOpen true, while 3000 gives false and starts a three-second
                    // countdown.
                    val remainTime = bean.remainTime
                    _giftBoxState.updateState {
                        GiftBoxState.copyWithMask(this, remainTime, remainTime <= 0L, false, false, false, null, 52, null)
                    }
                    // canOpen is read back after the update, so the timer and the dot both use the
                    // fresh value.
                    changeCanOpen(_giftBoxState.value.canOpen)
                    mainViewModel.dispatchAction(DialogState.ChangeGiftBoxDot(_giftBoxState.value.canOpen))
                }
            },
            onError = { setLoading(false) }
        )
    }

    private fun openGiftBox(mainViewModel: MainViewModel) {
        // The success path goes on even when the bean is null. The timer and dot then use the
        // unchanged state, assets are set from a null value, and the success dialog shows a reward
        // of 0.
        launch(
            {
                y20.e.i().n(buildRequestHeaders())
                    .apiResult().data
            },
            onStart = { setLoading(true) },
            onSuccess = { bean ->
                if (bean != null) {
                    val remainTime = bean.remainTime
                    _giftBoxState.updateState {
                        GiftBoxState.copyWithMask(this, remainTime, remainTime <= 0L, false, false, false, null, 52, null)
                    }
                }
                changeCanOpen(_giftBoxState.value.canOpen)

                SettingsFlags.setAssets(bean?.assetsVO)
                AppViewModel.get().handleAction(
                    AppAction.ShowSuccess(
                        SuccessDialogState(
                            true,
                            1,
                            bean?.reward ?: 0,
                        )
                    )
                )

                mainViewModel.dispatchAction(DialogState.ChangeGiftBoxDot(_giftBoxState.value.canOpen))
            },
            onError = { e ->
                if (e.code == -100 || e.code == 502) {
                    // For codes -100 and 502, the code is kept in state and the flag that
                    // setOpening controls is set to true. Any other error only clears loading.
                    _giftBoxState.updateState {
                        GiftBoxState.copyWithMask(this, 0L, false, false, false, true, e.code, 7, null)
                    }
                } else {
                    setLoading(false)
                }
            }
        )
    }
}
