package androidx.core

import kotlin.coroutines.CoroutineContext

/**
 * Adds self and applyTo to ThreadContextElement<S>.
 */
interface Chainable<S> : ThreadContextElement<S> {

    fun self(): Chainable<S>

    fun applyTo(context: CoroutineContext.Element): CoroutineContext
}
