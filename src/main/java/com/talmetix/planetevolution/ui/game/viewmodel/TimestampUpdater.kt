/*
 * Updater that passes only the given timestamp to copy, like the other dl updaters.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.dl

class TimestampUpdater(
    private val timestamp: Long
) : (dl) -> dl {
    override fun invoke(state: dl): dl {
        return state.copy(timestamp = timestamp)
    }
}
