package androidx.core

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/** One outline layer of a stroked text: its width and colour, e.g. `3.dp to TitleStrokeColor`. */
typealias BorderSpec<W, C> = Pair<W, C>

fun BorderSpec(width: Dp = Dp.Unspecified, color: Color, thickness: Dp = width): BorderSpec<Dp, Color> =
    Pair(thickness, color)

val BorderSpec<Dp, Color>.width: Dp get() = first

val BorderSpec<Dp, Color>.color: Color get() = second
