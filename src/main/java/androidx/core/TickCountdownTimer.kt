/*
 * One-shot timer that ends the income boost. With a 1 000 000 ms interval, onTick is left empty.
 * onFinish turns the boost off, recomputes income and drops the stored timer reference.
 */
package androidx.core

import android.os.CountDownTimer

class TickCountdownTimer(millisInFuture: Long) : CountDownTimer(millisInFuture, 1_000_000) {
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        ActivityTimerState.boostActive.value = false
        ActivityTimerState.updateIncome(AppPrefs.getFloatValueB())
        ActivityTimerState.countDownTimer?.cancel()
        ActivityTimerState.countDownTimer = null
    }
}
