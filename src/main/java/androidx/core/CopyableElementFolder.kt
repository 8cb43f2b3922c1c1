/*
 * A fold step that adds each coroutine context element to the accumulator, putting a Chainable
 * element's self() result in place of the element itself.
 */
package androidx.core

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element

object CopyableElementFolder : (CoroutineContext, Element)->CoroutineContext {
    override fun invoke(p1: CoroutineContext, p2: Element): CoroutineContext =
        if (p2 is Chainable<*>) p1 + p2.self()
        else p1 + p2
}
