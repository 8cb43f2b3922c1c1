/*
 * Applies the given visibility, count and finished flag to the UI state in one copy.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.h5

class GameFlagsUpdater(
    private val isVisible: Boolean,
    private val count: Int,
    private val isFinished: Boolean
) : (h5) -> h5 {
    /**
     * It also sets isRefreshing and isTipShown false, clears message, sets isEnabled true and
     * zeroes progress, a superset of ResetStateUpdater.
     */
    override fun invoke(state: h5): h5 {
        return state.copy(
            isVisible = isVisible,
            count = count,
            isRefreshing = false,
            isTipShown = false,
            message = null,
            isEnabled = true,
            isFinished = isFinished,
            progress = 0
        )
    }
}
