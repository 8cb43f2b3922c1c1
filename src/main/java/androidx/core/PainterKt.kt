/*
 * Fits a Painter into a draw area or into layout constraints. Each axis of the painter's intrinsic
 * size is used only when it is specified; otherwise the target size stands in for it. drawPainter
 * scales the source by the content scale and then by 0.8, aligns the result in the draw area, and
 * shifts the canvas only for the onDraw call. modifyConstraints raises the minimum constraints to
 * the painter's scaled size, and computeScaledSize always applies FillWidth there.
 */
package androidx.core

import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.times
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import kotlin.math.roundToInt

/**
 * Returns size unchanged when the intrinsic size is Unspecified, and otherwise returns the source
 * size scaled to fit size.
 */
private fun Painter.computeScaledSize(size: Size, contentScale: ContentScale = ContentScale.FillWidth): Size {
    return if (intrinsicSize != Size.Unspecified) {
        // Unspecified intrinsic dimensions fall back to the given size
        val srcSize = Size(
            width = if (intrinsicSize.isWidthSpecified) {
                intrinsicSize.width
            } else {
                size.width
            },

            height = if (intrinsicSize.isHeightSpecified) {
                intrinsicSize.height
            } else {
                size.height
            }
        )

        // Unlike drawPainter, which needs both sides to be zero, a zero in either dimension gives
        // Size.Zero here.
        if (size.width != 0f && size.height != 0f) {
            srcSize * contentScale.computeScaleFactor(srcSize, size)
        } else {
            Size.Zero
        }
    } else {
        size
    }
}

fun DrawScope.drawPainter(
    painter: Painter,
    contentScale: ContentScale = ContentScale.FillWidth,
    alignment: Alignment = Alignment.Center,
    onDraw: (Size) -> Unit
) {
    val intrinsicSize = painter.intrinsicSize

    val srcWidth = if (intrinsicSize.isWidthSpecified) {
        intrinsicSize.width
    } else {
        size.width
    }

    val srcHeight = if (intrinsicSize.isHeightSpecified) {
        intrinsicSize.height
    } else {
        size.height
    }

    val srcSize = Size(srcWidth, srcHeight)

    // The painter is drawn at 80% of its scaled size
    val dstSize = if (size.width == 0f && size.height == 0f) {
        Size.Zero
    } else {
        // With intrinsic 100x50, a 200x200 area and FillWidth, the scale factor is 2, giving
        // 200x100, then 160x80 after the 0.8 factor.
        srcSize * contentScale.computeScaleFactor(srcSize, size) * 0.8f
    }

    // Offsets come from rounded integer sizes; centering 160x80 in 200x200 gives (20, 60).
    val (xOffset, yOffset) = alignment.align(
        IntSize(
            width = dstSize.width.roundToInt(),
            height = dstSize.height.roundToInt()
        ),
        IntSize(
            width = size.width.roundToInt(),
            height = size.height.roundToInt()
        ),
        layoutDirection
    )

    val dx = xOffset.toFloat()
    val dy = yOffset.toFloat()
    // The translation is reverted right after onDraw so that later drawing in this scope is not
    // shifted.
    drawContext.transform.translate(dx, dy)
    onDraw(dstSize)
    drawContext.transform.translate(-dx, -dy)
}

/**
 * With max 300x300 and intrinsic 400x200, clamping gives 300x200, and FillWidth scales this by
 * 0.75 to 300x150, which becomes the new minimum.
 */
fun Painter.modifyConstraints(constraints: Constraints): Constraints {
    val hasBoundedSize = constraints.hasBoundedWidth && constraints.hasBoundedHeight
    val hasFixedSize = constraints.hasFixedWidth && constraints.hasFixedHeight

    // Without an intrinsic size inside bounded constraints, or with fixed constraints,
    // the maximum size is used as the minimum size
    if ((intrinsicSize == Size.Unspecified && hasBoundedSize) || hasFixedSize) {
        // Both minimums are set to the maxima, so layout takes the full bounded or fixed size.
        return constraints.copy(
            minWidth = constraints.maxWidth,
            minHeight = constraints.maxHeight
        )
    }

    // Otherwise the intrinsic size is combined with the constraints where available
    val intrinsicSize = intrinsicSize

    val width = if (intrinsicSize.isWidthSpecified) {
        intrinsicSize.width.roundToInt()
    } else {
        constraints.minWidth
    }

    val height = if (intrinsicSize.isHeightSpecified) {
        intrinsicSize.height.roundToInt()
    } else {
        constraints.minHeight
    }

    // Only the default FillWidth is applied, never a caller's content scale.
    val size = computeScaledSize(
        Size(
            constraints.constrainWidth(width).toFloat(),
            constraints.constrainHeight(height).toFloat()
        )
    )

    // The scaled result is clamped again so that the new minimum stays within the original bounds.
    return constraints.copy(
        minWidth = constraints.constrainWidth(size.width.roundToInt()),
        minHeight = constraints.constrainHeight(size.height.roundToInt())
    )
}

/**
 * Infinite or NaN heights count as unspecified, so that axis falls back to the target size.
 */
private val Size.isHeightSpecified: Boolean get() =
    this != Size.Unspecified &&
        !height.isInfinite() &&
        !height.isNaN()

private val Size.isWidthSpecified: Boolean get() =
    this != Size.Unspecified &&
        !width.isInfinite() &&
        !width.isNaN()
