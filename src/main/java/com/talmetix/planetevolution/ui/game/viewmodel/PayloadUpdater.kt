/*
 * Updater that writes the given recycleState, including null, into the state via copy.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.dl
import androidx.core.RecycleState

class PayloadUpdater(
    private val recycleState: RecycleState?
) : (dl) -> dl {
    override fun invoke(state: dl): dl {
        return state.copy(recycleState = recycleState)
    }
}
