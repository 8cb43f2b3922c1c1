/*
 * Wraps a click callback so that each click is logged before it runs.
 */
package androidx.core

internal class ClickableOnClick(private val onClick: () -> Unit) : () -> Unit {
  override fun invoke() {
    EventLogger.logClick()
    onClick()
  }
}
