/*
 * Wraps a default dl instance in Compose mutable state, and each call yields an independent
 * holder.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.dl

object GameStateFactory : () -> MutableState<dl> {
    override fun invoke(): MutableState<dl> {
        return mutableStateOf(dl())
    }
}
