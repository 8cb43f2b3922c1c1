/*
 * Builds a single-line, centre-aligned paragraph from a base style, using the strokeWidth value as
 * the font size, so text drawn with outlines can be measured first. Letter spacing and line height
 * are unspecified in the override, so merge keeps whatever the base style has for them.
 */
package androidx.core

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit
import kotlin.math.ceil

internal class StrokeTextParagraphBuilder(
    private val style: TextStyle,
    private val fillColor: Color,
    private val strokeWidth: TextUnit,
    private val text: String,
    private val scope: BoxWithConstraintsScope
) {
  @Composable
  fun buildParagraph(): Paragraph {
    // With maxLines 1 and no ellipsis, text wider than the limit keeps only its first line, and
    // didExceedMaxLines reports the cut. The width limit is the box's dp width times density,
    // rounded up.
    return Paragraph(
        text = text,
        style =
            style.merge(
                TextStyle(
                    color = fillColor,
                    fontSize = strokeWidth,
                    letterSpacing = TextUnit.Unspecified,
                    textAlign = TextAlign.Center,
                    lineHeight = TextUnit.Unspecified)),
        spanStyles = listOf(),
        placeholders = listOf(),
        maxLines = 1,
        ellipsis = false,
        constraints =
            Constraints(maxWidth = ceil(LocalDensity.current.density * scope.maxWidth.value).toInt()),
        density = LocalDensity.current,
        fontFamilyResolver = LocalFontFamilyResolver.current)
  }
}
