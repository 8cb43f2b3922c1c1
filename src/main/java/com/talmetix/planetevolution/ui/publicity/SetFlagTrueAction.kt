/*
 * Sets the shared Boolean state to true; this action never resets it to false.
 */
package com.talmetix.planetevolution.ui.publicity

import androidx.compose.runtime.MutableState

private class SetFlagTrueAction(private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = true
    }
}
