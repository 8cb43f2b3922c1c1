package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.dl

/**
 * Mask 318 clears bits 0, 6 and 7: the first and seventh fields become false and the eighth 13.
 */
object ResetGameState : (dl) -> dl {
    // Copy of the state; every argument whose bit is set in the mask keeps its current value.
    override fun invoke(p: dl) = dl.b(p, false, 0L, null, 0, false, 0L, false, 13, false, 318, null)
}
