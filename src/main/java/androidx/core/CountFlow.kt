package androidx.core

/**
 * The number of allocated slots of a [SlotPool], readable at any time.
 */
internal class CountFlow(initial: Int) : ReadableValue<Int> {

    @Volatile
    override var value: Int = initial
        private set

    /** Changes the count by [delta]; negative when slots are released. */
    @Synchronized
    fun add(delta: Int) {
        value += delta
    }
}
