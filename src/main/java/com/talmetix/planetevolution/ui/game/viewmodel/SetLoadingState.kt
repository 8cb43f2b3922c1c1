package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.h5

/**
 * Mask 507 is 0b111111011, so only bit 2 is clear and just the third field becomes true.
 */
object SetLoadingState : (h5) -> h5 {
    // Copy of the state; every argument whose bit is set in the mask keeps its current value.
    override fun invoke(s: h5) = h5.b(s, false, 0, true, false, null, false, false, 0, null, 507, null)
}
