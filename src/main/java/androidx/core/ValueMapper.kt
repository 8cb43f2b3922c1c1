package androidx.core

interface ValueMapper<T, V> {
    fun map(input: T, context: MapContext): V
}
