package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.ec
import androidx.core.sm

/**
 * Passes model.houses to sm.r and suspends until that call returns.
 */
class InitGameDataEffect(private val model: MGameViewModel) {
    suspend operator fun invoke(scope: ec) {
        sm.r(model.houses)
    }
}
