package androidx.core

/**
 * Declares no members beyond those BaseMarker requires.
 */
internal interface Marker2 : BaseMarker
