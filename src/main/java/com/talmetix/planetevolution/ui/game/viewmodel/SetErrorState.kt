package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.h5
import androidx.core.ApiError

/**
 * Mask 123 clears bits 2, 7 and 8: the third field becomes false, the eighth 2, and the ninth
 * error.b().
 */
class SetErrorState(private val error: ApiError) : (h5) -> h5 {
    // Copy of the state; every argument whose bit is set in the mask keeps its current value.
    override fun invoke(s: h5) = h5.b(s, false, 0, false, false, null, false, false, 2, error.code, 123, null)
}
