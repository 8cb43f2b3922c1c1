package androidx.core

/**
 * Returns the time in nanoseconds from [System.nanoTime]
 */
object SystemNanoClock : NanoClock() {
    /**
     * Useful only for measuring intervals; the origin is arbitrary, not wall-clock time.
     */
    override fun nanoTime(): Long {
        return System.nanoTime()
    }
}
