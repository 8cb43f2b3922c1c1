/*
 * Returns true only while the state's g() is false and its d() is below h().
 */
package com.talmetix.planetevolution.ui.publicity

import androidx.compose.runtime.State
import androidx.core.yz

class DerivedVisibility(private val state:State<yz>):()-> Boolean {
    override fun invoke(): Boolean {
        return !state.value.g() && state.value.d() < state.value.h()
    }
}
