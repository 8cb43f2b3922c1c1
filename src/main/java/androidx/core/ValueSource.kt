package androidx.core

/**
 * A single-method source whose SourceValue is read through value().
 */
interface ValueSource {
    fun value(): SourceValue
}
