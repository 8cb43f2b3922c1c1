/*
 * Keeps the publicity dialog's state in two Compose states: a yz value and the boost's remaining
 * milliseconds. handleAction routes xz.c to a server fetch, xz.a to a boost purchase of the given
 * type and xz.b to stopping the timer. Each request sets isVisible while it runs. On success it
 * writes the response back with isVisible false, restarts ActivityTimerState's countdown and calls
 * updateTimer. That timer writes each second's remaining time into the Long state.
 */
package com.talmetix.planetevolution.ui.publicity.viewmodel

import android.content.Context
import android.os.CountDownTimer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.ActivityTimerState
import androidx.core.AppContextHolder
import androidx.core.RequestParams
import androidx.core.ToastUtils
import androidx.core.f80
import androidx.core.RewardedAdLauncher
import androidx.core.AppPrefs
import androidx.core.SettingsFlags
import androidx.core.xz
import androidx.core.y20
import androidx.core.yz
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.base.viewmodel.BaseViewModel
import com.talmetix.planetevolution.http.bean.publicity.PublicityStateBean
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class PublicityViewModel @Inject constructor() : BaseViewModel() {
    /**
     * Both states are made on first access. These fields must stay declared above init, which
     * reads publicityState and would find it unset if the order were swapped.
     */
    private val publicityState = lazy(createPublicityState)
    private val leftTimeState = lazy(createLeftTimeState)

    /**
     * At most one timer is kept here, because each path that starts a new one cancels the old one
     * first.
     */
    private var countDownTimer: CountDownTimer? = null


    /**
     * On creation, publicityTime is read from AppPrefs rather than starting at the yz() default.
     */
    init {
        // restorePublicityTime is a (yz) -> yz value, so it receives the current state as its
        // parameter and returns it with publicityTime replaced.
        f80.a(getStateHolder(), restorePublicityTime)
    }

    // The names the dialog reads the state and the boost's remaining time by.
    @get:JvmName("stateValue")
    val state: State<yz> get() = getState()
    val remainingTime: State<Long> get() = getLeftTimeState()

    /** Shows a rewarded ad; its reward buys a boost of type 1. */
    fun showAd(context: Context) = RewardedAdLauncher.show(context, {}, { handleAction(xz.a(1)) }, {})

    /**
     * The State getters return the same objects as the MutableState holders, typed read-only for
     * readers. Writes go only through the holders.
     */
    fun getLeftTimeState(): State<Long> {
        return getLeftTimeHolder()
    }

    fun getState(): State<yz> {
        return getStateHolder()
    }

    fun getLeftTimeHolder(): MutableState<Long> {
        return leftTimeState.value
    }

    fun getStateHolder(): MutableState<yz> {
        return publicityState.value
    }

    fun setVisible(visible: Boolean) {
        f80.a(getStateHolder(), { a(isVisible = visible) })
    }

    //启动或更新计时器
    fun updateTimer() {
        // A timer starts only when f() is ahead of the server clock; otherwise any running timer is
        // cancelled and the left time keeps its last value.
        if (getState().value.f() > ActivityTimerState.getRemainingTime()) {
            countDownTimer?.cancel()
            countDownTimer = null

            // With f() at 90000 and getRemainingTime() at 30000, the timer runs for 60000 ms and
            // writes the milliseconds left on each one-second tick.
            countDownTimer = object : CountDownTimer(
                getState().value.f() - ActivityTimerState.getRemainingTime(), 1000
            ) {
                override fun onTick(millisUntilFinished: Long) {
                    getLeftTimeHolder().value = millisUntilFinished
                }

                override fun onFinish() {
                    getLeftTimeHolder().value = 0L
                    // Re-checking after finishing starts a fresh timer if f() is still ahead, and
                    // otherwise leaves the timer cleared.
                    updateTimer()
                }
            }
            countDownTimer?.start()
        } else {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    fun handleAction(action: xz) {
        when (action) {
            is xz.c -> {
                fetchPublicityState()
            }

            is xz.a -> buyPublicity(action.a())
            is xz.b -> stopTimer()
        }
    }

    /**
     * The remaining-time state keeps its last value here, since only onFinish resets it to 0.
     */
    fun stopTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    fun buyPublicity(type: Int) {
        // Sends d() from the current state together with type. showAd passes 1 and BuyBoostAction
        // passes 2.
        launch<PublicityStateBean>(request = {
            y20.e.i().c(
                RequestParams.buyPublicity(getState().value.d(), type), buildRequestHeaders()
            ).apiResult().data
        }, onStart = { setVisible(true) }, onSuccess = {
            it?.let {
                // Type 1 takes diamond and currentNum from the response, while any other type
                // takes isFree and the assets instead. Both take publicityLeftTime.
                if (type == 1) {
                    f80.a(getStateHolder(), {
                        a(
                            isVisible = false,
                            diamond = it.diamond,
                            publicityLeftTime = it.publicityLeftTime,
                            currentNum = it.currentNum
                        )
                    })
                } else {
                    f80.a(getStateHolder(), {
                        a(
                            isVisible = false,
                            isFree = !it.isFree,
                            publicityLeftTime = it.publicityLeftTime
                        )
                    })
                    SettingsFlags.setAssets(it.assetsVO)
                }
                // Both branches then toast and restart the countdown. The updateTimer call below
                // runs even when the response data is null.
                ToastUtils.show(AppContextHolder.getString(R.string.txt_regrand_announcement_successful))
                ActivityTimerState.startCountdown(it.publicityLeftTime)
            }


            updateTimer()
        }, onError = {
            setVisible(false)
        })

    }

    /**
     * proTimes goes into publicityTime and is also stored in AppPrefs.publicityTime.
     */
    fun fetchPublicityState() {
        // Unlike buyPublicity, this fills every field the dialog shows, including maxNum.
        launch<PublicityStateBean>(request = {
            y20.e.i().b(buildRequestHeaders()).apiResult().data
        }, onStart = { setVisible(true) }, onSuccess = {
            it?.let {
                f80.a(getStateHolder(), {
                    a(
                        isVisible = false,
                        isFree = !it.isFree,
                        diamond = it.diamond,
                        publicityLeftTime = it.publicityLeftTime,
                        currentNum = it.currentNum,
                        maxNum = it.maxNum,
                        publicityTime = it.proTimes
                    )
                })

                // Stored so that the next view model restores it in init before any fetch
                // completes.
                AppPrefs.publicityTime = it.proTimes
                ActivityTimerState.startCountdown(it.publicityLeftTime)
            }
            updateTimer()
        }, onError = {
            setVisible(false)
        })
    }

    /**
     * The state updates of this class take the state as receiver only, so `it` inside their blocks
     * stays the server's response (androidx.core.f80.a would also pass the state as `it`).
     */
    private object f80 {
        /**
         * Reads the value, applies block with it as receiver and writes the result in one
         * assignment, so observers see one change per update.
         */
        fun <T> a(state: MutableState<T>, block: T.() -> T) {
            state.value = state.value.block()
        }
    }

    companion object {
        /**
         * All instances share these lambdas, but each factory call makes a new state, so view
         * models never share state.
         */
        private val restorePublicityTime: (yz) -> yz = {
            it.a(publicityTime = AppPrefs.publicityTime)
        }
        private val createLeftTimeState: () -> MutableState<Long> = {
            mutableStateOf(0L)
        }
        private val createPublicityState: () -> MutableState<yz> = {
            mutableStateOf(yz())
        }
    }
}
