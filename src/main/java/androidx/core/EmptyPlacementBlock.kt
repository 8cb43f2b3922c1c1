/*
 * Placement block that places nothing, for layouts that position no children.
 */
package androidx.core

import androidx.compose.ui.layout.Placeable

internal object EmptyPlacementBlock : (Placeable.PlacementScope) -> Unit {
  override fun invoke(layout: Placeable.PlacementScope) {}
}
