package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.dl

/**
 * Mask 319 clears bits 6 and 7: the seventh field becomes true and the eighth 1.
 */
object SetSavingState : (dl) -> dl {
    // Copy of the state; every argument whose bit is set in the mask keeps its current value.
    override fun invoke(p: dl) = dl.b(p, false, 0L, null, 0, false, 0L, true, 1, false, 319, null)
}
