package androidx.core

/**
 * Open for subclassing; adds nothing to ParentBase.
 */
open class ExtendedBase : ParentBase()
