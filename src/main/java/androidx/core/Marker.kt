/*
 * Declares an empty interface with no members for types to implement.
 */
package androidx.core

interface Marker
