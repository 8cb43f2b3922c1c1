package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.h5
import com.talmetix.planetevolution.http.bean.levelup.LevelUpBean

/**
 * Mask 483 clears bits 2 to 4: the third field becomes false, the fourth true, and the fifth the
 * bean.
 */
class SetLevelUpState(private val bean: LevelUpBean) : (h5) -> h5 {
    // Copy of the state; every argument whose bit is set in the mask keeps its current value.
    override fun invoke(s: h5) = h5.b(s, false, 0, false, true, bean, false, false, 0, null, 483, null)
}
