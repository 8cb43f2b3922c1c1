package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.dl

/**
 * Mask 510 clears only bit 0, so just the first field becomes false.
 */
object ClearGameState : (dl) -> dl {
    // Copy of the state; every argument whose bit is set in the mask keeps its current value.
    override fun invoke(p: dl) = dl.b(p, false, 0L, null, 0, false, 0L, false, 0, false, 510, null)
}
