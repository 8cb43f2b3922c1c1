package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.ec
import androidx.core.updateStatistics

/**
 * Recomputes income and special merges from model.houses and suspends until that is done.
 */
class InitGameDataEffect(private val model: MGameViewModel) {
    suspend operator fun invoke(scope: ec) {
        model.houses.updateStatistics()
    }
}
