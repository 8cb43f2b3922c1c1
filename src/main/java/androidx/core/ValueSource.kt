package androidx.core

/**
 * A source whose current value is read through [value].
 */
interface ValueSource<out T> {
    val value: T
}
