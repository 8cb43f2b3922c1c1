package androidx.core

import androidx.compose.runtime.MutableState

/**
 * Replaces a state's value with the result of [block], which gets the current value both as
 * receiver and as argument.
 */
object f80 {
    fun <T> a(state: MutableState<T>, block: T.(T) -> T) {
        val current = state.value
        state.value = current.block(current)
    }
}

/** The same for a ready-made (T) -> T function value. */
fun <T> f80.a(state: MutableState<T>, block: (T) -> T) {
    state.value = block(state.value)
}

fun <T> MutableState<T>.updateState(block: T.(T) -> T) {
    value = value.block(value)
}

/** The same for a ready-made (T) -> T function value, such as the game-state updaters. */
fun <T> MutableState<T>.updateState(block: (T) -> T, vararg unused: Unit) {
    value = block(value)
}
