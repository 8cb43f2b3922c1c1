package androidx.core

/**
 * A live view of the map's values. Removals write through to backing, and adds are refused because
 * a value has no key.
 */
class MapValues<V>(val backing: BuilderMap<*, V>) : BaseMutableCollection<V>() {
    override val size: Int
        get() = backing.size

    override fun contains(element: V): Boolean = backing.containsValue(element)
    override fun isEmpty(): Boolean = backing.isEmpty()
    override fun add(element: V): Boolean = throw UnsupportedOperationException()
    override fun addAll(elements: Collection<V>): Boolean = throw UnsupportedOperationException()
    override fun clear() = backing.clear()
    override fun iterator(): MutableIterator<V> = backing.valuesIterator()
    override fun remove(element: V): Boolean = backing.removeValue(element)
    override fun removeAll(elements: Collection<V>): Boolean {
        // Checked before delegating, so even a call that removes nothing goes through the
        // mutability check.
        backing.ensureMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<V>): Boolean {
        backing.ensureMutable()
        return super.retainAll(elements)
    }
}
