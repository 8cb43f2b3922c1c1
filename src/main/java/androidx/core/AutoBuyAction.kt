/*
 * Main-thread tick task that runs one auto-buy step, which reposts itself.
 */
package androidx.core

object AutoBuyAction : Function0<Unit> {
    override fun invoke() {
        ActivityTimerState.autoBuy()
    }
}
