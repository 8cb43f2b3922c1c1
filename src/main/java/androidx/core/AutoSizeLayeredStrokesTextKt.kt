/*
 * Fits text into its available box and draws it as outline layers with a filled pass on top.
 * AutoSizeLayeredStrokesText first searches for a font size by measuring Compose Paragraphs
 * against the box constraints. It then sizes an empty Layout from the last paragraph and paints
 * the text onto the native canvas in drawBehind. The chosen size reaches drawing through the
 * captured currentFontSize, and every pass is centered vertically with centeredBaselineOffset.
 */
package androidx.core

import android.graphics.Paint as AndroidPaint
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.app.App
import kotlin.math.absoluteValue
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * A given fontSize is an upper bound: the search may lower it, and any larger result is capped
 * back to it.
 */
@Composable
fun AutoSizeLayeredStrokesText(
    text: String,
    modifier: Modifier = Modifier,
    strokeWidth: Dp = 5.dp,
    fontSize: TextUnit = TextUnit.Unspecified,
    minFontSize: TextUnit = 1.sp,
    color: Color = Color.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily = FontFamily(Font(R.font.nunito)),
    letterSpacing: TextUnit = TextUnit.Unspecified,
    decoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    maxLines: Int = 1,
    textStyle: TextStyle = LocalTextStyle.current,
    vararg strokes: Pair<Dp, Color> = emptyArray(),
) {

    BoxWithConstraints(
        modifier = modifier,
    ) {
        var currentFontSize = if (fontSize.isUnspecified) 50.sp else fontSize
        // This is rebuilt on every resize step because it reads the mutable currentFontSize. The
        // width limit is maxWidth rounded up to whole pixels, so wrapping and didExceedMaxLines
        // follow maxLines.
        val calculateParagraph = @Composable {
            Paragraph(
                text = text,
                style = textStyle.merge(
                    TextStyle(
                        color = color,
                        fontSize = currentFontSize,
                        fontWeight = fontWeight,
                        fontStyle = fontStyle,
                        fontFamily = fontFamily,
                        letterSpacing = letterSpacing,
                        textDecoration = decoration,
                        textAlign = textAlign ?: TextAlign.Unspecified,
                        lineHeight = lineHeight,
                    ),
                ),
                spanStyles = listOf(),
                placeholders = listOf(),
                constraints = Constraints(maxWidth = ceil(LocalDensity.current.run { maxWidth.toPx() }).toInt()),
                density = LocalDensity.current,
                fontFamilyResolver = LocalFontFamilyResolver.current,
                maxLines = maxLines,
                ellipsis = false,
            )
        }
        var paragraph = calculateParagraph()
        // Half the stroke width is reserved for the outline, so 200.dp with a 5.dp stroke leaves
        // 197.5.dp.
        val maxWidthWithoutStrokePadding =
            maxWidth - strokeWidth / 2f
        val density = LocalDensity.current

        // A specified size that already fits and stays within maxLines skips the search.
        if (fontSize.isUnspecified // for auto calculation size
            || maxWidthWithoutStrokePadding < with(density) { paragraph.minIntrinsicWidth.toDp() }
            || paragraph.didExceedMaxLines
        ) {
            // Scale the font until the text width is within half the stroke width of the available width
            while (paragraph.minIntrinsicWidth > 0f && with(density) {
                    (maxWidthWithoutStrokePadding - paragraph.minIntrinsicWidth.toDp()).toPx().absoluteValue.toDp()
                } > strokeWidth / 2f) {

                // This step is proportional: at density 2, a 790 px paragraph against a 395 px
                // target halves 50.sp to 25.sp, and the paragraph is then remeasured. The loop
                // ends once the gap is at most half the stroke width, or when the width measures
                // zero.
                currentFontSize = currentFontSize *
                        (with(density) { maxWidthWithoutStrokePadding.toPx() } / paragraph.minIntrinsicWidth)
                paragraph = calculateParagraph()
            }

            // Shrink by 5% steps while the text overflows, down to minFontSize
            do {
                // This is checked before shrinking, so a paragraph that already fits in height and
                // lines keeps its size.
                if (!paragraph.didExceedMaxLines
                    && maxHeight >= with(density) { paragraph.height.toDp() }
                ) break

                // The bound is tested after shrinking, so the last size tried can fall just under
                // minFontSize.
                currentFontSize = currentFontSize * 0.95f
                paragraph = calculateParagraph()
            } while (currentFontSize >= minFontSize)
        }

        if (!fontSize.isUnspecified && currentFontSize > fontSize)
            currentFontSize = fontSize

        // No children are measured. The size comes from the last paragraph's max intrinsic width
        // and height, and all painting happens in drawBehind.
        Layout(
            measurePolicy = object : MeasurePolicy {
                override fun MeasureScope.measure(
                    measurables: List<Measurable>,
                    constraints: Constraints,
                ): MeasureResult {
                    return layout(
                        paragraph.maxIntrinsicWidth.roundToInt(),
                        paragraph.height.roundToInt()
                    ) {}
                }
            },
            modifier = Modifier
                .align(Alignment.Center)
                .drawBehind {
                    with(drawContext.canvas) {
                        // A fresh framework paint is shared by the stroke passes and the fill, so
                        // the fill resets every property it needs.
                        val frameWorkPaint = Paint().asFrameworkPaint()
                        frameWorkPaint.textSize = currentFontSize.toPx()
                        frameWorkPaint.style = AndroidPaint.Style.STROKE
                        frameWorkPaint.typeface = ResourcesCompat.getFont(App.instance, R.font.nunito)
                        if (strokes.isNotEmpty()) {
                            // Passes draw in argument order, so a later, narrower stroke paints
                            // over an earlier, wider one. Here strokeWidth is the pair's own width
                            // and shadows the parameter.
                            for ((strokeWidth, strokeColor) in strokes) {
                                frameWorkPaint.strokeWidth = strokeWidth.toPx()
                                frameWorkPaint.color = strokeColor.toArgb()

                                // Each layer is centered horizontally by its measured advance, so
                                // all the layers line up.
                                this.nativeCanvas.drawText(
                                    text,
                                    (size.width - frameWorkPaint.measureText(text)) / 2,
                                    frameWorkPaint.centeredBaselineOffset(size.height),
                                    frameWorkPaint
                                )
                            }
                        }
                        frameWorkPaint.textSize = currentFontSize.toPx()
                        frameWorkPaint.color = color.toArgb()
                        // Without switching back to FILL, the final pass would draw as another
                        // outline.
                        frameWorkPaint.style = AndroidPaint.Style.FILL
                        frameWorkPaint.typeface = ResourcesCompat.getFont(App.instance, R.font.nunito)
                        this.nativeCanvas.drawText(
                            text,
                            (size.width - frameWorkPaint.measureText(text)) / 2,
                            frameWorkPaint.centeredBaselineOffset(size.height),
                            frameWorkPaint
                        )
                    }
                })
    }
}
/**
 * Returns the baseline that centers the font's top-to-bottom box in the given height. For example,
 * top -40, bottom 10 and height 100 give 50 + (25 - 10) = 65, so the box spans 25 to 75. The
 * halving uses integer division.
 */
fun AndroidPaint.centeredBaselineOffset(height: Float): Float {
    return height / 2 + ((fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom)
}
