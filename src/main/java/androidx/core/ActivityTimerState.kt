/*
 * Keeps the game's balance, income rate, level, bonus multiplier and boost flag as Compose state,
 * and writes each change to AppPrefs so the values survive restarts. Two self-rescheduling loops
 * run on the main-thread Handler: autoBuy every 40 s and saveProgress every 180 s, and each
 * reposts itself after its work. A time base is built from savedMillis plus the realtime elapsed
 * since it was set. startCountdown compares against that base to switch the doubled-income boost
 * on or off, and updateIncome recomputes the effective rate whenever the multiplier or boost
 * changes. Balance changes are serialized by locking on the balance state object.
 */
package androidx.core

import android.os.CountDownTimer
import android.os.Handler
import android.os.SystemClock
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.talmetix.planetevolution.app.App
import kotlin.random.Random

object ActivityTimerState {
    /**
     * Created on first use by HandlerFactory and bound to the main looper, so posted tasks run on
     * the UI thread.
     */
    private val mainHandler: Lazy<Handler> = lazy(HandlerFactory)
    private val balance = mutableStateOf(AppPrefs.getFloatValueC())
    private val incomePerSecond = mutableStateOf(0.0)
    private val level = mutableStateOf(AppPrefs.getCurrentHighestLevel())
    private val extraRate = mutableStateOf(0f)
    val boostActive = mutableStateOf(false)
    private val multiplier = mutableStateOf(1f)
    /**
     * -1 means no server time has been received yet; getRemainingTime then reports -1.
     */
    private var savedMillis = -1L
    /**
     * Realtime reading taken when savedMillis was set; the time elapsed since then is added to
     * savedMillis.
     */
    private var baseElapsed = SystemClock.elapsedRealtime()
    private var canSpend = true
    private val tickTask: () -> Unit = AutoBuyAction
    private val saveTask: () -> Unit = SaveAction
    var countDownTimer: CountDownTimer? = null
    private var checkEnabled = true

    val levelState: State<Int> get() = level

    val incomeState: State<Double> get() = incomePerSecond

    fun getHandler(): Handler = mainHandler.value

    val multiplierState: State<Float> get() = multiplier

    val extraRateState: State<Float> get() = extraRate

    val boostState: State<Boolean> get() = boostActive

    fun getBalanceState(): State<Double> = balance

    fun setCheckEnabled(m: Boolean) {
        checkEnabled = m
    }

    fun setExtraRate(float: Float) {
        extraRate.value = float
    }

    fun setBalance(d: Double) {
        synchronized(balance) {
            balance.value = d
            AppPrefs.setFloatValueC(d)
        }
    }

    /**
     * Starts both loops. Each task reposts itself, so every extra call adds another parallel
     * chain.
     */
    fun scheduleTasks() {
        getHandler().postDelayed({ tickTask() }, 40_000)
        getHandler().postDelayed({ saveTask() }, 180_000)
    }

    /**
     * The base rate goes to AppPrefs B and the effective rate to A. Example: multiplier 1.5 with
     * the boost on gives 1.5 × 2 = 3, so a base of 10 becomes 30. With multiplier 1 and no boost,
     * the factor stays 1.
     */
    fun updateIncome(newRate: Double) {
        AppPrefs.setFloatValueB(newRate)
        var fl = 1f
        if (multiplier.value > 1.0f || boostActive.value) {
            val boostFactor = if (boostActive.value) 2f else 1f
            fl = multiplier.value * boostFactor
        }
        AppPrefs.setFloatValueA(newRate * fl)
        incomePerSecond.value = AppPrefs.getFloatValueA()
    }

    fun setSavedMillis(value: Long) {
        savedMillis = value
        baseElapsed = SystemClock.elapsedRealtime()
    }

    /**
     * The multiplier is 1 plus each id's bonusRateOf, and an empty set resets it to 1. Income is
     * then recomputed from the stored base rate.
     */
    fun applySpecialBonuses(special: Set<Int>) {
        var totalBonusRate = 1.0f
        for (id in special) {
            totalBonusRate += bonusRateOf(id)
        }
        multiplier.value = totalBonusRate
        updateIncome(AppPrefs.getFloatValueB())
    }

    /**
     * Adds to the persisted balance rather than to the state value, then writes both.
     */
    fun addBalance(d: Double) {
        synchronized(balance) {
            if (canSpend) {
                val newBalance = AppPrefs.getFloatValueC() + d
                balance.value = newBalance
                AppPrefs.setFloatValueC(newBalance)
            }
        }
    }

    fun autoBuy() {
        val currentGameViewModel =
            if (GameHolder.getGameViewModel().gameState().value.isPaused() || !checkEnabled)
                null
            else AppViewModel.get().uiState().value
        // Elvis binds tighter than '>', so a null state (game paused or check disabled) counts as
        // user 0 and skips the buy.
        if (currentGameViewModel?.userId ?: 0 > 0) {
            // Example: level 20 gives l = 8 and l2 = 16, which are passed to Random.nextInt. Below
            // level 6 the count is always 1.
            val l: Int =
                if (levelState.value < 13)
                    1
                else levelState.value - 12
            val l1 = 1
            val l2: Int =
                if (levelState.value < 6)
                    l1
                else {
                    levelState.value - 4
                }
            // Random.nextInt excludes its upper bound, so level 20 gives a count from 8 to 15, and
            // at level 6 the range 1 until 2 always gives 1.
            val max = if (l2 != l1) {
                Random.nextInt(l, l2)
            } else {
                l1
            }
            GameHolder.getGameViewModel().handleAction(
                GameAction.AutoBuy(max, false, 4)
            )
        }
        // Reposted whether or not a buy happened, which keeps the 40 s loop alive.
        getHandler().postDelayed({ tickTask() }, 40_000)
    }

    fun saveProgress() {
        if (App.get()
                .isInForeground() && AppViewModel.get().uiState().value.userId > 0 && getRemainingTime() > 0
        ) {
            AppPrefs.setSavedMillis(getRemainingTime())
        }
        getHandler().postDelayed({ saveTask() }, 180_000)
    }

    /**
     * Reports the time gained since the last saved value when it exceeds 180 000 ms, then stores
     * the current value as the new reference. Example: saved 100 000 and current 400 000 give 300
     * 000, which is reported.
     */
    fun reportOnlineTime() {
        if (AppViewModel.get().uiState().value.userId > 0 && getRemainingTime() > 0) {
            val time = getRemainingTime() - AppPrefs.getSavedMillis()
            if (time > 180_000) {
                GameHolder.getGameViewModel().handleAction(
                    GameAction.OnlineTime(true, time)
                )
            }
            AppPrefs.setSavedMillis(getRemainingTime())
        }
    }

    /**
     * Returns false and leaves the balance unchanged when the result would be negative. Spending
     * exactly the balance leaves 0 and succeeds.
     */
    fun spendBalance(d: Double): Boolean {
        synchronized(balance) {
            canSpend = false
            val newBalance = AppPrefs.getFloatValueC() - d
            if (newBalance >= 0) {
                balance.value = newBalance
                AppPrefs.setFloatValueC(newBalance)
                canSpend = true
                return true
            }
            canSpend = true
            return false
        }
    }

    /**
     * Example: savedMillis 5 000, set 2 000 ms ago, returns 7 000.
     */
    fun getRemainingTime(): Long =
        if (savedMillis != -1L) savedMillis + (SystemClock.elapsedRealtime() - baseElapsed) else -1L

    fun setLevel(value: Int) {
        AppPrefs.setCurrentHighestLevel(value)
        level.value = value
        GameHolder.getGameViewModel().handleAction(
            GameAction.LevelChanged(value)
        )
    }

    /**
     * A boost starts only when the given time exceeds the current value. The timer then runs for
     * the difference, and any previous timer is cancelled first. Otherwise the boost is turned
     * off. Both paths recompute income.
     */
    fun startCountdown(remainingTime: Long) {
        if (remainingTime > getRemainingTime()) {
            boostActive.value = true
            updateIncome(AppPrefs.getFloatValueB())
            countDownTimer?.cancel()
            countDownTimer = null
            countDownTimer = TickCountdownTimer(remainingTime - getRemainingTime()).start()
        } else {
            boostActive.value = false
            updateIncome(AppPrefs.getFloatValueB())
        }
    }
}
