package androidx.core

import kotlin.coroutines.resume

/**
 * A pool of [Slot]s that can be allocated and released.
 *
 * The number of allocated slots can be observed through [allocatedCountFlow].
 */
internal abstract class SlotPool<S : Slot<*>> {

    /**
     * Returns a count flow for how many slots are currently allocated, creating it on first use.
     */
    private var countFlow: CountFlow? = null
    /**
     * Created under the lock and seeded with the current allocatedCount, so a late observer starts
     * from the right value.
     */
    val allocatedCountFlow: ReadableValue<Int>
        get() = synchronized(this) {
            countFlow ?: CountFlow(allocatedCount).also {
                countFlow = it
            }
        }

    /**
     * The slots, created lazily; null until the first allocation.
     */
    var slots: Array<S?>? = null
        private set

    /**
     * The number of slots allocated at this moment.
     */
    var allocatedCount = 0
        private set

    /**
     * The index we expect to find an allocatable slot at.
     */
    private var cursor = 0

    protected abstract fun createSlot(): S

    protected abstract fun createSlotArray(size: Int): Array<S?>

    /**
     * Allocates a free [S].
     */
    fun allocate(): S {
        val (slot, flow) = synchronized(this) {
            var destinationSlots = slots
            if (destinationSlots == null) {
                destinationSlots = createSlotArray(2)
                slots = destinationSlots
            } else if (allocatedCount >= destinationSlots.size) {
                destinationSlots = destinationSlots.copyOf(destinationSlots.size * 2)
                slots = destinationSlots
            }

            // Scan circularly from the cursor, wrapping to 0 past the last entry.
            var index = cursor
            var slot: S?
            while (true) {
                slot = destinationSlots[index]
                if (slot != null) {
                    if (slot.tryAllocate(this)) {
                        break
                    }
                } else {
                    // Slots are created on first use.
                    slot = createSlot()
                    destinationSlots[index] = slot
                    if (slot.tryAllocate(this)) {
                        break
                    }
                }
                index = (index + 1).let {
                    if (it >= destinationSlots.size) {
                        0
                    } else {
                        it
                    }
                }
            }
            // The next search starts just past the slot taken. For example, with size 4 and index
            // 3 the cursor wraps to 0.
            cursor = (index + 1).let {
                if (it >= destinationSlots.size) {
                    0
                } else {
                    it
                }
            }
            allocatedCount += 1

            // Read the flow under the lock, since it may be created concurrently.
            slot to countFlow
        }

        // Notify the count flow outside the lock.
        flow?.add(1)
        @Suppress("UNCHECKED_CAST")
        return slot as S
    }

    /**
     * Releases an allocated [slot] in the pool, waking anyone waiting on it.
     */
    fun release(slot: S) {
        val (flow, waiters) = synchronized(this) {
            allocatedCount -= 1

            val flow = countFlow
            if (allocatedCount == 0) {
                // Reset the cursor once no slot is allocated.
                cursor = 0
            }

            // Free the slot and take the continuations waiting on it.
            val waiters = slot.detach(this)
            flow to waiters
        }

        // Resuming outside the lock keeps waiter code from running while the pool is held.
        waiters.forEach {
            it?.resume(Unit)
        }
        flow?.add(-1)
    }
}
