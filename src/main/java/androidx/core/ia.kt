package androidx.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/** Image, outlined text and tap-catching helpers used by the publicity and lucky-draw dialogs. */
object ia {
    @Composable
    fun c(painter: Painter, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.FillWidth) =
        Images(painter, modifier, contentScale = contentScale)

    @Composable
    fun d(
        text: String,
        modifier: Modifier = Modifier,
        color: Color = Color.White,
        strokeColor: Color = Color.Black,
        fontSize: TextUnit = TextUnit.Unspecified,
        strokeWidth: Dp = 4.dp,
    ) = AutoSizeStrokeText(
        text,
        modifier,
        fontSize = fontSize,
        fillColor = color,
        strokeColor = strokeColor,
        strokeWidth = strokeWidth,
    )

    /** Takes every tap on modifier's area, so nothing behind it reacts, and runs onClick. */
    fun h(modifier: Modifier, onClick: () -> Unit = {}): Modifier = modifier.clickableNoIndication(onClick = onClick)
}
