package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.updateStatistics
import kotlinx.coroutines.CoroutineScope

/**
 * Recomputes income and special merges from model.houses and suspends until that is done.
 */
class InitGameDataEffect(private val model: MGameViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        model.houses.updateStatistics()
    }
}
