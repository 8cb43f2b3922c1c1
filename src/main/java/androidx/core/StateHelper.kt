package androidx.core

import androidx.compose.runtime.MutableState

/**
 * Replaces a view model's state with a modified copy of itself, e.g. `updateState(s) { copy(isLoading = true) }`.
 */
object StateHelper {
    fun <T> updateState(state: MutableState<T>, block: T.() -> T) {
        state.value = state.value.block()
    }
}
