/*
 * Each invocation sets the captured boolean state to false, closing whatever that flag keeps open.
 */
package androidx.core

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

class DropdownItemOneAction(
    private val state: MutableState<Boolean>
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        state.value = false
    }
}
