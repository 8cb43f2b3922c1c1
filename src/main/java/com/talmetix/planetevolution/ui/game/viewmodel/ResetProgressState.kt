package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.dl

/**
 * Mask 503 clears only bit 3, so just the fourth field becomes -2.
 */
object ResetProgressState : (dl) -> dl {
    // Copy of the state; every argument whose bit is set in the mask keeps its current value.
    override fun invoke(p: dl) = dl.b(p, false, 0L, null, -2, false, 0L, false, 0, false, 503, null)
}
