/*
 * A fold step that becomes true once any element is a Chainable and stays true after that.
 */
package androidx.core

import kotlin.coroutines.CoroutineContext.Element

object HasCopyableElementPredicate : (Boolean, Element)->Boolean {
    override fun invoke(p1: Boolean, p2: Element): Boolean = p1 || p2 is Chainable<*>
}
