package androidx.core

/**
 * Keeps a HandleHolder; target is fixed once constructed.
 */
class HandleHolderWrapper(val target: HandleHolder)
