package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.dl
import androidx.core.j10

class PayloadUpdater(
    private val recycleState: j10?
) : (dl) -> dl {
    override fun invoke(state: dl): dl {
        // Replaces only recycleState; every other field is carried over unchanged.
        return state.copy(recycleState = recycleState)
    }
}
