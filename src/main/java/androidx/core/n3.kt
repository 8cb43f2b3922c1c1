package androidx.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/** Dialog title text with layered outlines. */
object n3 {
    @Composable
    fun a(
        text: String,
        modifier: Modifier = Modifier,
        fontSize: TextUnit = TextUnit.Unspecified,
        color: Color = Color.Unspecified,
        shadows: Array<out BorderSpec<Dp, Color>> = emptyArray(),
    ) = AutoSizeLayeredStrokesText(text, modifier, fontSize = fontSize, color = color, strokes = *shadows)
}
