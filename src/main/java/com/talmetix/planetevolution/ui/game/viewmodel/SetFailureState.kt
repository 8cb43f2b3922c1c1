package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.h5
import androidx.core.ApiError

/**
 * Mask 115 clears bits 2, 3, 7 and 8: the third field becomes false, the fourth true, the eighth
 * 1, and the ninth error.b().
 */
class SetFailureState(private val error: ApiError) : (h5) -> h5 {
    // Copy of the state; every argument whose bit is set in the mask keeps its current value.
    override fun invoke(s: h5) = h5.b(s, false, 0, false, true, null, false, false, 1, error.code, 115, null)
}
