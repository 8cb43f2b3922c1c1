/*
 * Composable helpers covering auto-sizing text, thin image forwarders, click modifiers without
 * ripple that log each click, single-top navigation, and Android Paint factories for outlined
 * text. Auto-sizing text measures itself at trial sizes until it fits its box. Both auto-size
 * functions take the same path: a provider builds a Paragraph from a size variable it reads
 * through a lambda, and the fit loops change that variable and rebuild. The final size is then
 * drawn, either on the native canvas with a stroke paint and a fill paint, or with a Material
 * Text.
 */
package androidx.core

import android.graphics.Paint
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import kotlin.math.absoluteValue

/**
 * Fits text to its box and draws it as an outline with a fill on top. maxFontSize is used only as
 * a width tolerance and margin. fontSize, when given, is both the start size and a cap on the
 * result.
 */
@Composable
fun AutoSizeStrokeText(
    text: String,
    modifier: Modifier = Modifier,
    maxFontSize: Dp = 5.dp,
    fontSize: TextUnit = TextUnit.Unspecified,
    fillColor: Color = Color.Unspecified,
    strokeColor: Color = Color.Unspecified,
    strokeWidth: Dp = 4.dp,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    decoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current
) {
  // Supplies the maxWidth and maxHeight of the incoming constraints, which both the paragraph
  // width limit and the fit checks below use.
  BoxWithConstraints(modifier = modifier) {
    // With no size given, fitting starts from 100 sp, and the fitting branch below always runs.
    var fontSizeValue = if (fontSize.isUnspecified) 100.sp else fontSize

    // The lambda captures the var, so each later buildParagraph sees the size as the loops last
    // set it.
    val paragraphIntrinsics =
        AutoSizeParagraphProvider(
            style,
            fillColor,
            { fontSizeValue },
            fontWeight,
            fontStyle,
            fontFamily,
            letterSpacing,
            decoration,
            textAlign,
            lineHeight,
            text,
            maxLines,
            this@BoxWithConstraints)
    var paragraph = paragraphIntrinsics.buildParagraph()

    // The target leaves half of maxFontSize as a margin: a 200 dp box with the default 5 dp gives
    // 197.5 dp.
    val maxConstraintWidth = maxWidth - maxFontSize / 2
    val density = LocalDensity.current
    // 自动缩放大小
    with(density) {
      // A given fontSize that already fits on width and line count is kept as is.
      // minIntrinsicWidth is the width when every line-break opportunity is taken, so for several
      // words the longest word is what gets fitted to the width.
      if (fontSize.isUnspecified ||
          maxConstraintWidth < paragraph.minIntrinsicWidth.toDp() ||
          paragraph.didExceedMaxLines) {
        // Scales in proportion until the min intrinsic width is within maxFontSize/2 of the target
        // on either side. This can grow the text as well as shrink it, and may take several passes
        // because text width is not exactly linear in size.
        // Text with no width, such as an empty string, has nothing to fit and keeps its size.
        while (paragraph.minIntrinsicWidth > 0f && (maxConstraintWidth - paragraph.minIntrinsicWidth.toDp()).toPx().absoluteValue.toDp() >
            maxFontSize / 2) {
          // Example at density 2: a 197.5 dp target is 395 px; if the text at 100 sp measures 790
          // px, the factor is 0.5 and the next pass tries 50 sp.
          val factor = maxConstraintWidth.toPx() / paragraph.minIntrinsicWidth
          fontSizeValue *= factor
          paragraph = paragraphIntrinsics.buildParagraph()
        }

        // Shrinks by 10% per pass until the line limit holds and the height fits. When the box
        // height is unbounded, maxHeight is infinite, so only the line limit drives this loop.
        while (paragraph.didExceedMaxLines || maxHeight < paragraph.height.toDp()) {
          fontSizeValue *= 0.9f
          paragraph = paragraphIntrinsics.buildParagraph()
        }
      }
    }
    // Caps the fitted size at the requested one: if fitting grew 20 sp to 30 sp, 20 sp is used.
    // This can only shrink the text, so the line and height fit still holds.
    if (!fontSize.isUnspecified) {
      if (fontSizeValue > fontSize) fontSizeValue = fontSize
    }

    // Center-aligned paints put the text's horizontal middle at x = 0 of this canvas, which is
    // aligned to the box centre.
    Canvas(Modifier.align(Alignment.Center)) {
      val nativeCanvas = drawContext.canvas.nativeCanvas

      // The baseline is raised by a fixed fraction of the display width in pixels, the same in
      // both passes so they line up. The outline goes first so the fill paints over its inner
      // half.
      nativeCanvas.drawText(
          text,
          0f,
          AppContextHolder.context().resources.displayMetrics.widthPixels * -0.0055555557f,
          createStrokePaint(fontSizeValue.toPx(), strokeColor.toArgb(), strokeWidth.toPx()))

      nativeCanvas.drawText(
          text,
          0f,
          -0.0055555557f * AppContextHolder.context().resources.displayMetrics.widthPixels,
          createDefaultFillPaint(fontSizeValue.toPx(), fillColor.toArgb()))
    }
  }
}

/**
 * Fits text the same way as AutoSizeStrokeText, but measures with StrokeTextParagraphProvider and
 * renders a Material Text at the fitted size, placed inside the box by alignment.
 */
@Composable
fun AutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    maxFontSize: Dp = 5.dp,
    fontSize: TextUnit = TextUnit.Unspecified,
    color: Color = Color.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    decoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    alignment: Alignment = Alignment.Center,
    lineHeight: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    style: TextStyle = LocalTextStyle.current
) {
  BoxWithConstraints(modifier = modifier) {
    var fontSizeValue = if (fontSize.isUnspecified) 100.sp else fontSize

    val paragraphIntrinsics =
        StrokeTextParagraphProvider(
            style,
            color,
            { fontSizeValue },
            fontWeight,
            fontStyle,
            fontFamily,
            letterSpacing,
            decoration,
            textAlign,
            lineHeight,
            text,
            maxLines,
            this@BoxWithConstraints)
    var paragraph = paragraphIntrinsics.buildParagraph()

    val maxConstraintWidth = maxWidth - maxFontSize / 2
    val density = LocalDensity.current
    // 自动缩放大小
    with(density) {
      // The same two loops as AutoSizeStrokeText: scale toward the width target, then shrink by
      // 10% until the lines and height fit.
      if (fontSize.isUnspecified ||
          maxConstraintWidth < paragraph.minIntrinsicWidth.toDp() ||
          paragraph.didExceedMaxLines) {
        while (paragraph.minIntrinsicWidth > 0f && (maxConstraintWidth - paragraph.minIntrinsicWidth.toDp()).toPx().absoluteValue.toDp() >
            maxFontSize / 2) {
          val factor = maxConstraintWidth.toPx() / paragraph.minIntrinsicWidth
          fontSizeValue *= factor
          paragraph = paragraphIntrinsics.buildParagraph()
        }

        while (paragraph.didExceedMaxLines || maxHeight < paragraph.height.toDp()) {
          fontSizeValue *= 0.9f
          paragraph = paragraphIntrinsics.buildParagraph()
        }
      }
    }
    if (!fontSize.isUnspecified) {
      if (fontSizeValue > fontSize) fontSizeValue = fontSize
    }

    // Passes the same style fields the measuring paragraph used, so the shown text lays out as it
    // was measured; overflow and onTextLayout apply only here.
    Text(
        text,
        modifier = Modifier.align(alignment),
        color = color,
        fontSize = fontSizeValue,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textDecoration = decoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        maxLines = maxLines,
        onTextLayout = onTextLayout,
        style = style)
  }
}

@Composable
fun Images(
    painter: Painter,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.FillWidth,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null,
) {
  // Arguments go by position in the foundation Image order, where contentDescription comes before
  // modifier, unlike this function's own order; keep the two in step if either changes.
  Image(painter, contentDescription, modifier, alignment, contentScale, alpha, colorFilter)
}

// The same image under the names its callers use.
@Composable
fun Image(
    painter: Painter,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.FillWidth,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null,
) = Images(painter, modifier, contentDescription, alignment, contentScale, alpha, colorFilter)

/**
 * Forwards with the default centre alignment, full alpha and no colour filter.
 */
@Composable
fun Picture(
    painter: Painter,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.FillWidth,
) = Images(painter, modifier, contentDescription, contentScale = contentScale)

/**
 * Forwards exactly as Picture does.
 */
@Composable
fun PainterImage(
    painter: Painter,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.FillWidth,
) = Images(painter, modifier, contentDescription, contentScale = contentScale)

/**
 * Title text with layered outlines: the same fitting and drawing as AutoSizeLayeredStrokesText.
 */
@Composable
fun StrokeText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = TextUnit.Unspecified,
    minFontSize: TextUnit = 1.sp,
    lineHeight: TextUnit = TextUnit.Unspecified,
    color: Color = Color.Unspecified,
    vararg strokes: Pair<Dp, Color>,
    style: TextStyle = LocalTextStyle.current
) {
  // The spread operator passes the received pairs on as separate vararg elements.
  AutoSizeLayeredStrokesText(
      text,
      modifier,
      fontSize = fontSize,
      minFontSize = minFontSize,
      color = color,
      lineHeight = lineHeight,
      textStyle = style,
      strokes = *strokes)
}

/** Clickable without an indication. */
fun Modifier.clickableNoIndication(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    onClick: () -> Unit
): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        // Inspector entries only describe the modifier to tooling and don't change its behaviour.
        name = "clickable"
        properties["enabled"] = enabled
        properties["onClickLabel"] = onClickLabel
        properties["role"] = role
        properties["onClick"] = onClick
    }
) {
    // Remembered per modifier instance so the source survives recomposition; with no indication,
    // pressing draws no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // onClick is wrapped so that every click is logged before the caller's callback runs.
    Modifier.clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = ClickableOnClick(onClick)
    )
}

// The same no-ripple click under the name its callers use.
fun Modifier.clickableNoRipple(onClick: () -> Unit): Modifier = clickableNoIndication(onClick = onClick)

/** Clickable without an indication that shrinks while pressed. */
fun Modifier.clickableScale(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    onClick: () -> Unit
): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        name = "clickable"
        properties["enabled"] = enabled
        properties["onClickLabel"] = onClickLabel
        properties["role"] = role
        properties["onClick"] = onClick
    }
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Press state comes from the same source handed to clickable below, so the scale follows real
    // presses.
    val isPressed = interactionSource.collectIsPressedAsState().value
    // Animates to 88% while pressed and back to full size on release, using a bouncy spring, so
    // the release briefly overshoots.
    val scale by
    animateFloatAsState(if (isPressed) 0.88F else 1f, SpringSpec(Spring.DampingRatioMediumBouncy))

    Modifier
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = ScaleClickableOnClick(onClick)
        )
        .graphicsLayer {
            // Layer scaling changes only drawing, not layout size, so neighbouring elements don't
            // move.
            scaleX = scale
            scaleY = scale
        }
}

fun NavHostController.navigateSingleTop(route: String) {
  // Navigating to the route already shown does nothing.
  if (currentDestination?.route != route)
      navigate(route) {
        // Pops back to the graph's start destination and saves the popped entries' state, so the
        // stack holds the start plus the new route. restoreState brings back any state saved
        // earlier for that route, and launchSingleTop stops a second copy landing on top.
        popUpTo(graph.findStartDestination().id) { saveState = true }
        launchSingleTop = true
        restoreState = true
      }
}

/**
 * The extension and this function both compile to a static method taking the controller and the
 * route, so the JVM name keeps their signatures from clashing.
 */
@JvmName("navigateSingleTopTo")
fun navigateSingleTop(navController: NavHostController, route: String) =
    navController.navigateSingleTop(route)

/**
 * Center alignment makes the x passed to drawText the text's horizontal middle, and size is in
 * pixels. Each call makes a new Paint and looks up the typeface.
 */
fun createDefaultFillPaint(size: Float, color: Int): Paint {
  val paint = Paint()
  paint.isAntiAlias = true
  paint.style = Paint.Style.FILL
  paint.textAlign = Paint.Align.CENTER
  paint.textSize = size
  paint.color = color
  // app font resource
  paint.typeface = ResourcesCompat.getFont(AppContextHolder.context(), 2131296256)
  return paint
}

/**
 * Stroke style paints only the glyph outlines, with the width centred on the edge; round joins
 * avoid sharp points at glyph corners.
 */
fun createStrokePaint(size: Float, color: Int, strokeWidth: Float): Paint {
  val paint = Paint()
  paint.isAntiAlias = true
  paint.style = Paint.Style.STROKE
  paint.textSize = size
  paint.color = color
  paint.textAlign = Paint.Align.CENTER
  paint.strokeWidth = strokeWidth
  paint.strokeJoin = Paint.Join.ROUND
  // app font resource
  paint.typeface = ResourcesCompat.getFont(AppContextHolder.context(), 2131296256)
  return paint
}
