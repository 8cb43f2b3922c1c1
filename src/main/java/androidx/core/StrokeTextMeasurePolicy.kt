/*
 * Sizes a layout to a prebuilt paragraph, using its widest line as the width and its height, each
 * rounded to whole pixels. It does not read the incoming constraints and places no children.
 */
package androidx.core

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.unit.Constraints
import kotlin.math.roundToInt

internal class StrokeTextMeasurePolicy(private val paragram: Paragraph) : MeasurePolicy {
  override fun MeasureScope.measure(
      measurables: List<Measurable>,
      constraints: Constraints
  ): MeasureResult {
    return layout(
        paragram.maxIntrinsicWidth.roundToInt(),
        paragram.height.roundToInt(),
        placementBlock = EmptyPlacementBlock,
    )
  }
}
