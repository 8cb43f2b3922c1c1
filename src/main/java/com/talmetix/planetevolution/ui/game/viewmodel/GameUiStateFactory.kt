/*
 * Wraps a default h5 in Compose mutable state, the value type that GameFlagsUpdater and
 * ResetStateUpdater transform.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.h5

object GameUiStateFactory : () -> MutableState<h5> {
    override fun invoke(): MutableState<h5> {
        return mutableStateOf(h5())
    }
}
