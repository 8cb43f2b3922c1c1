package androidx.core

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter

/** Background-painting modifier helper. */
object kv {
    /** Paints painter stretched over the element's bounds, behind its content. */
    fun b(modifier: Modifier, painter: Painter): Modifier = modifier.paint(painter)
}
