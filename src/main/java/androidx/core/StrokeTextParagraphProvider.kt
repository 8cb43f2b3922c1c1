/*
 * Builds a Compose Paragraph with per-call style overrides merged over a base style. The font size
 * is read through a lambda each time buildParagraph runs. AutoSizeText changes its size variable
 * and calls buildParagraph again to remeasure at each trial size. Width is capped at the
 * surrounding box width in pixels. Density and the font resolver come from composition locals, so
 * calls must happen during composition.
 */
package androidx.core

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit
import kotlin.math.ceil

/**
 * Unlike StrokeTextParagraphBuilder, this keeps the caller's line limit, alignment, spacing and
 * line height.
 */
internal class StrokeTextParagraphProvider(
    private val style: TextStyle,
    private val fillColor: Color,
    private val size: () -> TextUnit,
    private val fontWeight: FontWeight?,
    private val fontStyle: FontStyle?,
    private val fontFamily: FontFamily?,
    private val letterSpacing: TextUnit,
    private val decoration: TextDecoration?,
    private val textAlign: TextAlign?,
    private val lineHeight: TextUnit,
    private val text: String,
    private val maxLines: Int,
    private val scope: BoxWithConstraintsScope
) {
  @Composable
  fun buildParagraph(): Paragraph {
    // Specified override fields replace the base style's, while null or Unspecified ones leave the
    // base value in place, including a null textAlign mapped to Unspecified. The width limit is
    // the box's dp width times density, rounded up, and height is unbounded.
    return Paragraph(
        text = text,
        style =
            style.merge(
                TextStyle(
                    color = fillColor,
                    fontSize = size(),
                    fontWeight = fontWeight,
                    fontStyle = fontStyle,
                    fontFamily = fontFamily,
                    letterSpacing = letterSpacing,
                    textDecoration = decoration,
                    textAlign = textAlign ?: TextAlign.Unspecified,
                    lineHeight = lineHeight)),
        spanStyles = listOf(),
        placeholders = listOf(),
        maxLines = maxLines,
        ellipsis = false,
        constraints =
            Constraints(maxWidth = ceil(LocalDensity.current.density * scope.maxWidth.value).toInt()),
        density = LocalDensity.current,
        fontFamilyResolver = LocalFontFamilyResolver.current)
  }
}
