/*
 * Each invocation sets the captured boolean state to false, switching off whatever that flag
 * gates.
 */
package androidx.core

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

class SettingsDismissAction(
    private val state: MutableState<Boolean>
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        state.value = false
    }
}
