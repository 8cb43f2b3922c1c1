/*
 * Updater that sets isRunning to false; HouseListCollector applies it one second after loading
 * houses.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.dl

object ClearFlagUpdater : (dl) -> dl {
    override fun invoke(state: dl): dl {
        return state.copy(isRunning = false)
    }
}
