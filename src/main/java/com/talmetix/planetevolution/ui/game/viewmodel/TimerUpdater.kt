/*
 * Sets isTimerRunning and remainingTime; a time of 9,000,000 ms is stored as 7,200,000, while
 * smaller values, negatives included, pass through unchanged.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.dl

class TimerUpdater(
    private val isTimerRunning: Boolean,
    private val time: Long
) : (dl) -> dl {
    override fun invoke(state: dl): dl {
        return state.copy(
            isTimerRunning = isTimerRunning,
            // Capped at two hours
            remainingTime = if (time > 7200000L) 7200000L else time
        )
    }
}
