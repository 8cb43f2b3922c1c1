/*
 * Updater that sets isEnabled to true and passes no other field to copy.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.dl

object EnableFlagUpdater : (dl) -> dl {
    override fun invoke(state: dl): dl {
        return state.copy(isEnabled = true)
    }
}
