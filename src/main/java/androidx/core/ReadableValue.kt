/*
 * Covariant in T; redeclares ValueSource's value as a read-only property.
 */
package androidx.core

interface ReadableValue<out T> : ValueSource<T>{
    override val value: T
}
