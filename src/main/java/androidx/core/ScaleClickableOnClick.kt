/*
 * Logs each click and then runs the wrapped callback; clickableScale uses it.
 */
package androidx.core

internal class ScaleClickableOnClick(private val onClick: () -> Unit) : () -> Unit {
  override fun invoke() {
    EventLogger.logClick()
    onClick()
  }
}
