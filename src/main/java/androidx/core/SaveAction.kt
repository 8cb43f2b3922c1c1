/*
 * Main-thread task that runs saveProgress, which reposts itself every 180 s.
 */
package androidx.core

object SaveAction : Function0<Unit> {
    override fun invoke() {
        ActivityTimerState.saveProgress()
    }
}
