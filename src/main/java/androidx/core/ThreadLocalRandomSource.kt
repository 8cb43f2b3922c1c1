package androidx.core

import java.util.Random

/**
 * Each thread gets its own Random, so no instance is shared across threads.
 */
class ThreadLocalRandomSource() : BaseJavaRandom() {

    private val randomHolder = RandomThreadLocal()

    override val random: Random
        get() = randomHolder.get()
}
