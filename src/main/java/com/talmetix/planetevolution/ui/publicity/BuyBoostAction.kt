package com.talmetix.planetevolution.ui.publicity

import androidx.core.GameHolder
import androidx.core.HouseEvent
import androidx.core.xz
import com.talmetix.planetevolution.ui.publicity.viewmodel.PublicityViewModel

/**
 * The boost button paid free or with diamonds: buys a boost of type 2, then moves the guide on
 * at its step 11.
 */
class BuyBoostAction(private val viewModel: PublicityViewModel):()-> Unit {
    override fun invoke() {
        viewModel.handleAction(xz.a(2))
        // The follow-up call runs only when this value equals 11, and only after the action is
        // dispatched.
        if (GameHolder.get().gameState.value.i() == 11) {
            GameHolder.get().dispatch(HouseEvent.NextGuideStep)
        }
    }
}
