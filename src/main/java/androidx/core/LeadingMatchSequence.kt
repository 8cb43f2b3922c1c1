package androidx.core

import java.util.NoSuchElementException

/** Yields the elements of [sequence] as long as they match [predicate], and stops at the first that does not. */
class LeadingMatchSequence<T>(
    private val sequence: Sequence<T>,
    private val predicate: (T) -> Boolean
) : Sequence<T> {

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        private val iterator = sequence.iterator()
        // Holds one item of lookahead. Once it reaches 0, calcNext is never called again, so the
        // source is not read past the first non-match.
        private var nextState: Int = -1 // -1 for unknown, 0 for done, 1 for continue
        private var nextItem: T? = null

        private fun calcNext() {
            if (iterator.hasNext()) {
                val item = iterator.next()
                if (predicate(item)) {
                    nextState = 1
                    nextItem = item
                    return
                }
            }
            nextState = 0
        }

        override fun hasNext(): Boolean {
            if (nextState == -1)
                calcNext()
            return nextState == 1
        }

        override fun next(): T {
            if (nextState == -1)
                calcNext()
            if (nextState == 0)
                throw NoSuchElementException()
            // The unchecked cast allows T itself to be nullable. Clearing nextItem drops the
            // reference to the item.
            val result = nextItem as T
            nextItem = null
            // Goes back to unknown so the next source item is read only when asked for.
            nextState = -1
            return result
        }
    }
}
