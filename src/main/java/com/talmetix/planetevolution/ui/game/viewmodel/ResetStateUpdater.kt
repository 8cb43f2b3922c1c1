/*
 * Sets isRefreshing false and zeroes progress, a subset of what GameFlagsUpdater resets.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.h5

object ResetStateUpdater : (h5) -> h5 {
    override fun invoke(state: h5): h5 {
        return state.copy(
            isRefreshing = false,
            progress = 0
        )
    }
}
