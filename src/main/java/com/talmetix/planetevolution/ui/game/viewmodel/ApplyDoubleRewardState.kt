package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.h5
import com.talmetix.planetevolution.http.bean.levelup.LevelUpDoubleBean

class ApplyDoubleRewardState(
    private val doubleBean: LevelUpDoubleBean?,
    private val model: MGameViewModel
) : (h5) -> h5 {
    /**
     * Mask 459 clears bits 2, 4 and 5. The third and sixth fields become false and the fifth takes
     * updatedLevelUp.
     */
    override fun invoke(s: h5): h5 {
        // This is null when doubleBean or uiState's c() is null, and that null still overwrites
        // the fifth field.
        val updatedLevelUp = doubleBean?.let {
            model.uiState.value.c()?.copy(diamond = it.doubleReward)
        }
        // Copy of the state; every argument whose bit is set in the mask keeps its current value.
        return h5.b(s, false, 0, false, false, updatedLevelUp, false, false, 0, null, 459, null)
    }
}
