/*
 * Builds a Compose text Paragraph at a size the caller chooses, so the text can be measured before
 * it is drawn. The font size comes from a lambda that is read on every buildParagraph call. A
 * caller can change its own size variable and call again to measure at the new size. Width is
 * limited to the surrounding BoxWithConstraints width. Density and the font resolver come from
 * composition locals, so calls must happen during composition.
 */
package androidx.core

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit
import kotlin.math.ceil

internal class AutoSizeParagraphProvider(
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
    // In merge, the override's specified fields replace the base style's, and null or unspecified
    // ones keep the base value; a null textAlign becomes Unspecified so the base alignment stays.
    val buildedStyle =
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
                lineHeight = lineHeight))
    // With no spans or placeholders, the whole text is laid out in the one merged style.
    val spanStyles = listOf<AnnotatedString.Range<SpanStyle>>()
    val placeholders = listOf<AnnotatedString.Range<Placeholder>>()
    // The width limit is the box's dp width times density, rounded up: 100.5 dp at density 2 gives
    // 201 px. Height is unbounded, so overflow shows only through didExceedMaxLines and height.
    return Paragraph(
        text = text,
        style = buildedStyle,
        spanStyles = spanStyles,
        placeholders = placeholders,
        maxLines = maxLines,
        ellipsis = false,
        constraints =
            Constraints(maxWidth = ceil(LocalDensity.current.density * scope.maxWidth.value).toInt()),
        density = LocalDensity.current,
        fontFamilyResolver = LocalFontFamilyResolver.current)
  }
}
