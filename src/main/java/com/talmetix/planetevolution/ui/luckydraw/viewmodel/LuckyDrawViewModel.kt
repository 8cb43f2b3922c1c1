/*
 * Holds the lucky-draw screen's state as three Compose states: UI flags, the cooldown, and the
 * draw info. sendEvent handles wheel events and onAction handles screen actions; both route into
 * the same setters. Loading info or drawing runs a request through the base class's launch, which
 * updates loading, reward and draw-count state from the result. Resetting the wheel starts a
 * 20-second cooldown whose end re-enables drawing only while today's count is below the maximum.
 */
package com.talmetix.planetevolution.ui.luckydraw.viewmodel

import android.os.CountDownTimer
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.ApiClient
import androidx.core.HouseEvent
import androidx.core.ItemCodes
import androidx.core.LuckyDrawAction
import androidx.core.LuckyDrawCountDownState
import androidx.core.LuckyDrawUiState
import androidx.core.SettingsFlags
import androidx.core.StateHelper

import com.talmetix.planetevolution.base.viewmodel.BaseViewModel
import com.talmetix.planetevolution.http.bean.luckydraw.LuckyDrawBean
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class LuckyDrawViewModel @Inject constructor() : BaseViewModel() {
    /**
     * Backing states are created lazily on first access and exposed read-only below; every change
     * goes through StateHelper.updateState or a full replacement.
     */
    private val _uiState by lazy { mutableStateOf(LuckyDrawUiState()) }
    private val _countDownState by lazy { mutableStateOf(LuckyDrawCountDownState()) }
    private val _luckyDrawState by lazy { mutableStateOf(LuckyDrawBean()) }

    val uiState: State<LuckyDrawUiState> get() = _uiState
    val countDownState: State<LuckyDrawCountDownState> get() = _countDownState
    val luckyDrawState: State<LuckyDrawBean> get() = _luckyDrawState

    /**
     * At most one timer is tracked; each start or finish cancels and drops the previous one.
     */
    private var countDownTimer: CountDownTimer? = null

    /** The main screen's wheel events: Spin ends or starts a spin, Reset starts the cooldown, ExitScreen clears the state. */
    fun sendEvent(event: HouseEvent) {
        when (event) {
            is HouseEvent.Spin -> showReward(event.isSpinning, event.prizeId)
            is HouseEvent.Reset -> startCountDown()
            is HouseEvent.ExitScreen -> {
                release()
                // Draw info in _luckyDrawState is kept here, so re-entering the screen keeps the
                // last counts until info is reloaded.
                _uiState.value = LuckyDrawUiState()
                _countDownState.value = LuckyDrawCountDownState()
            }
            else -> Unit
        }
    }

    /** Stops the cooldown timer. */
    fun release() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onCleared() {
        // Cancelling before super stops timer callbacks from writing state after the view model is
        // cleared.
        release()
        super.onCleared()
    }

    fun onAction(action: LuckyDrawAction) {
        when (action) {
            is LuckyDrawAction.LoadInfo -> getLuckyDrawInfo()
            is LuckyDrawAction.Draw -> getLuckyDrawReward(action.id)
            is LuckyDrawAction.ShowReward -> showReward(action.show, action.itemId)
            is LuckyDrawAction.CanDraw -> setCanDraw(action.value)
            is LuckyDrawAction.ShowDialog -> setShowDialog(action.value)
            is LuckyDrawAction.StartCountDown -> startCountDown()
        }
    }

    /**
     * Also runs when the timer ends, so cancelling here only drops the finished timer.
     */
    fun onCountDownFinished() {
        countDownTimer?.cancel()
        countDownTimer = null

        StateHelper.updateState(_countDownState) { copy(isCountDown = false) }
        // With todayNum 3 and maxCount 5 drawing is re-enabled; with 5 of 5 it stays off.
        setCanDraw(_luckyDrawState.value.todayNum < _luckyDrawState.value.maxCount)
    }

    fun startCountDown() {
        // countDownNum is set to 20 at once, so the UI shows a value before the first tick
        // arrives.
        StateHelper.updateState(_countDownState) { copy(isCountDown = true, countDownNum = 20) }
        countDownTimer?.cancel()
        countDownTimer = null
        // Runs for 21000 ms in one-second steps; onTick truncates to whole seconds, so 20500 ms
        // remaining shows 20.
        countDownTimer = object : CountDownTimer(20 * 1000 + 1000L, 1000) {
            override fun onFinish() {
                onCountDownFinished()
            }

            override fun onTick(millisUntilFinished: Long) {
                StateHelper.updateState(_countDownState) { copy(countDownNum = (millisUntilFinished / 1000).toInt()) }
            }
        }.start()
    }

    private fun setCanDraw(value: Boolean) {
        StateHelper.updateState(_uiState) { copy(canDraw = value) }
    }

    fun setShowDialog(value: Boolean) {
        StateHelper.updateState(_uiState) { copy(showDialog = value) }
    }

    private fun setLoading(value: Boolean) {
        StateHelper.updateState(_uiState) { copy(isLoading = value) }
    }

    fun showReward(show: Boolean, itemId: Int) {
        StateHelper.updateState(_uiState) { copy(showReward = show, rewardItemId = itemId) }
    }

    /**
     * Drawing is allowed only when under the daily limit and no cooldown is running; for example,
     * 2 of 3 during a cooldown still gives canDraw false.
     */
    fun getLuckyDrawInfo() {
        launch(
            request = {
                ApiClient.instance.apiService().getLuckyDrawInfo(buildRequestHeaders()).apiResult().data
            },
            onLoading = { setLoading(true) },
            onSuccess = {
                if (it != null) {
                    // A null body keeps the previous info, but canDraw is still recomputed from
                    // it.
                    _luckyDrawState.value = it
                }
                setCanDraw(_luckyDrawState.value.todayNum < _luckyDrawState.value.maxCount && !_countDownState.value.isCountDown)
                setLoading(false)
            },
            onError = { setLoading(false) }
        )
    }

    /**
     * The item id is mapped through ItemCodes before the request. On success the reward shown is
     * the item the server returns, today's count is updated, and assets and props are stored in
     * SettingsFlags; canDraw is left unchanged.
     */
    fun getLuckyDrawReward(itemId: Int) {
        launch(
            request = {
                ApiClient.instance.apiService().getLuckyDrawReward(ItemCodes.instance.codeOf(itemId), buildRequestHeaders()).apiResult().data
            },
            onLoading = { setLoading(true) },
            onSuccess = {
                if (it != null) {
                    StateHelper.updateState(_uiState) { copy(isLoading = false, showReward = true, rewardItemId = it.itemId) }
                    StateHelper.updateState(_luckyDrawState) { copy(todayNum = it.todayNum) }

                    val settings = SettingsFlags.instance
                    settings.setAssets(it.assetsVO)
                    settings.setProps(it.propVO)
                }
            },
            onError = {
                val code = it.code
                if (code == -100 || code == 502) {
                    // For codes -100 and 502, a dialog shows the code and drawing stays enabled;
                    // any other error only clears loading.
                    StateHelper.updateState(_uiState) { copy(isLoading = false, showDialog = true, errorCode = code, canDraw = true) }
                } else {
                    setLoading(false)
                }
            }
        )
    }
}
