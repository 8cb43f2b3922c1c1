package com.talmetix.planetevolution.ui.giftbox.viewmodel

import android.os.CountDownTimer
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.DialogState
import androidx.core.SuccessDialogState
import androidx.core.cb0
import androidx.core.hl
import androidx.core.il
import androidx.core.AppAction
import androidx.core.AppViewModel
import androidx.core.updateState
import androidx.core.vd0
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

    private var countDownTimer: CountDownTimer? = null

    private val _giftBoxState = mutableStateOf(il(0L, false, false, false, false, null, 63, null))
    val giftBoxState: State<il>
        get() = _giftBoxState

    private val _remainTimeText = mutableStateOf("")
    val remainTimeText: State<String>
        get() = _remainTimeText

    fun handleAction(action: hl) {
        when (action) {
            is hl.c -> getGiftBoxState(action.a())
            is hl.d -> openGiftBox(action.a())
            is hl.b -> setLoading(action.a())
            is hl.e -> setOpening(action.a())
            is hl.a -> cancelTimer()
        }
    }

    /**
     * Clearing the reference lets the next changeCanOpen start a new ticker.
     */
    private fun cancelTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun changeCanOpen(enable: Boolean) {
        viewModelScope.launch {
            // Opening allowed, or no time left, stops the ticker. Otherwise a fresh one-second
            // ticker counts down the stored remaining time. Launched in viewModelScope, so the
            // timer is created on the main dispatcher.
            if (enable || _giftBoxState.value.d() <= 0L) {
                countDownTimer?.cancel()
                countDownTimer = null
            } else {
                countDownTimer?.cancel()
                countDownTimer = CountDownTicker(_giftBoxState.value.d()).start()
            }
        }
    }

    private inner class CountDownTicker(millisInFuture: Long) :
        CountDownTimer(millisInFuture, 1000L) {

        override fun onTick(millisUntilFinished: Long) {
            setRemainTimeText(cb0.c(millisUntilFinished))
        }
        override fun onFinish() {
            // Passing true only stops the ticker; the stored state is not changed here.
            changeCanOpen(true)
        }
    }

    private fun setRemainTimeText(text: String) {
        _remainTimeText.value = text
    }

    private fun setLoading(loading: Boolean) {
        _giftBoxState.updateState { il.b(this, 0L, false, false, loading, false, null, 55, null) }
    }

    fun setOpening(opening: Boolean) {
        _giftBoxState.updateState { il.b(this, 0L, false, false, false, opening, null, 47, null) }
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
                    val remainTime = bean.remainTime
                    _giftBoxState.updateState {
                        // The second argument is true only when no time remains, e.g. remainTime 0
                        // skips the countdown.
                        il.b(this, remainTime, remainTime <= 0L, false, false, false, null, 52, null)
                    }
                    // The state just written drives both the ticker and the main screen.
                    changeCanOpen(_giftBoxState.value.g())
                    mainViewModel.dispatchAction(DialogState.ChangeGiftBoxDot(_giftBoxState.value.canOpen))
                }
            },
            onError = { setLoading(false) }
        )
    }

    private fun openGiftBox(mainViewModel: MainViewModel) {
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
                        il.b(this, remainTime, remainTime <= 0L, false, false, false, null, 52, null)
                    }
                }
                changeCanOpen(_giftBoxState.value.g())

                vd0.a_4.h(bean?.assetsVO)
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
                if (e.b() == -100 || e.b() == 502) {
                    _giftBoxState.updateState {
                        il.b(this, 0L, false, false, false, true, e.b(), 7, null)
                    }
                } else {
                    setLoading(false)
                }
            }
        )
    }
}
