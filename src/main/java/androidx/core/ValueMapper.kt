/*
 * Converts an input to a value, given coil request Options.
 */
package androidx.core

import coil.request.Options as MapContext

interface ValueMapper<T, V> {
    fun map(input: T, context: MapContext): V
}
