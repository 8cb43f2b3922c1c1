/*
 * Holds one shared composable lambda, run inside an AnimatedVisibilityScope, that draws a string
 * resource as white 33.3 sp auto-sized text with a single 3 dp stroke.
 */
package androidx.core

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talmetix.planetevolution.R

object ComposableLambdaHolder {
    /**
     * Declared as a val, so every caller reuses this one lambda instance.
     */
    val contentLambda : @Composable AnimatedVisibilityScope.() -> Unit = {
        val string = stringResource(id = R.string.ratesdk_gtray)
        val fontSize = 33.3.sp
        val color = Color.White
        val border = arrayOf(
            Pair(3f.dp, ColorPalette.swatchE)
        )
        AutoSizeLayeredStrokesText(
            text = string,
            color = color,
            fontSize = fontSize,
            strokes = border
        )
    }
}
