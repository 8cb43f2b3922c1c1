package androidx.core

/**
 * Empty marker interface.
 */
interface MarkerInterface
