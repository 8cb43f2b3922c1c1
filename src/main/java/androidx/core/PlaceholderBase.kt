package androidx.core

/**
 * The body is empty, so subclasses get v80 behaviour unchanged.
 */
open class PlaceholderBase : v80() {

}
