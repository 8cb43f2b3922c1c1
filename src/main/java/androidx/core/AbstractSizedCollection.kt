/*
 * Base for mutable collections whose subclasses must supply their own size and add.
 */
package androidx.core

import java.util.AbstractCollection

abstract class AbstractSizedCollection<E> : AbstractCollection<E>(), MutableCollection<E> {
    abstract override val size: Int
    abstract override fun add(element: E): Boolean
}
