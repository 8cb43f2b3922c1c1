/*
 * Draws text on the native canvas twice, first an outline pass and then a fill pass on top. Both
 * passes are centred horizontally within the width the paragraph measured. The strokeWidth value
 * is used as the text size, and size is used as the outline width.
 */
package androidx.core

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

internal class StrokeTextDrawer(
    private val text: String,
    private val paragram: Paragraph,
    private val size: Dp,
    private val strokeWidth: TextUnit,
    private val strokeColor: Color,
    private val fillColor: Color
) : (DrawScope) -> Unit {
  override fun invoke(drawScope: DrawScope) {
    val canvas = drawScope.drawContext.canvas
    with(drawScope) {
      // x is half the widest line, so the center-aligned paints centre the text there. The
      // baseline y is the paragraph height raised by half the outline width.
      canvas.nativeCanvas.drawText(
          text,
          paragram.maxIntrinsicWidth / 2f,
          paragram.height - this@StrokeTextDrawer.size.toPx() / 2f,
          createStrokePaint(
              strokeWidth.toPx(), strokeColor.toArgb(), this@StrokeTextDrawer.size.toPx()))
      canvas.nativeCanvas.drawText(
          text,
          paragram.maxIntrinsicWidth / 2f,
          paragram.height - this@StrokeTextDrawer.size.toPx() / 2f,
          createDefaultFillPaint(strokeWidth.toPx(), fillColor.toArgb()))
    }
  }
}
