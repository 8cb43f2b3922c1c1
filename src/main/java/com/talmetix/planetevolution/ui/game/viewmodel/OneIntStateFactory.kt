/*
 * Like CounterStateFactory but starts at one, and each call returns a new independent Compose
 * state.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object OneIntStateFactory : () -> MutableState<Int> {
    override fun invoke(): MutableState<Int> {
        return mutableStateOf(1)
    }
}
