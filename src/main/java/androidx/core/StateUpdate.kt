package androidx.core

import androidx.compose.runtime.MutableState

/** Replaces the state's value with [transform] of it. */
inline fun <T> MutableState<T>.update(transform: (T) -> T) {
    value = transform(value)
}
