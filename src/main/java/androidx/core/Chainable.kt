package androidx.core

/**
 * Adds self and applyTo to qa0<S>.
 */
interface Chainable<S> : qa0<S> {

    fun self(): Chainable<S>

    fun applyTo(context: xb.b): xb
}
