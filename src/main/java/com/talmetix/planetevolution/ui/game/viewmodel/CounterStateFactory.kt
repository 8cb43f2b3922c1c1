/*
 * Creates a fresh observable Compose state starting at zero, and each call returns a separate
 * holder.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object CounterStateFactory : () -> MutableState<Int> {
    override fun invoke(): MutableState<Int> {
        return mutableStateOf(0)
    }
}
