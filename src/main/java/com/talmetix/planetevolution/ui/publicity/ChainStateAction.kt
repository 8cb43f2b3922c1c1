package com.talmetix.planetevolution.ui.publicity

import androidx.core.GameHolder
import androidx.core.HouseEvent
import androidx.core.xz
import com.talmetix.planetevolution.ui.publicity.viewmodel.PublicityViewModel

class ChainStateAction(private val viewModel: PublicityViewModel):()-> Unit {
    override fun invoke() {
        viewModel.handleAction(xz.a(2))
        // The follow-up call runs only when this value equals 11, and only after the action is
        // dispatched.
        if (GameHolder.get().gameState.value.i() == 11) {
            GameHolder.get().dispatch(HouseEvent.NextGuideStep)
        }
    }
}
