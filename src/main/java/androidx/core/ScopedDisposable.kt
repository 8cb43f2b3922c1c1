/*
 * Marker subtypes: a scoped disposable and its nested child marker.
 */
package androidx.core

interface ScopedDisposable : Marker {
    interface ScopedChild : Marker
}
