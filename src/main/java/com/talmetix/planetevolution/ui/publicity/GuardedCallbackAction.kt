package com.talmetix.planetevolution.ui.publicity

import androidx.compose.runtime.State
import androidx.core.dl

private class GuardedCallbackAction(
    private val state: State<dl>,
    private val callback: () -> Unit,
) : () -> Unit {
    /**
     * state.value is read at click time, not when the action was created.
     */
    override fun invoke() {
        // The callback is skipped while the state code is 11.
        when (state.value.i()) {
            11 -> Unit
            else -> callback()
        }
    }
}
