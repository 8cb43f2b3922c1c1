/*
 * Each composable here only forwards to a shared part: the two images go to Images, the four
 * backdrop names all draw the same DialogGlow, and the button and loading view pass every argument
 * on to CommonButton and LoadingUi unchanged.
 */
package androidx.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// The shared dialog parts under the names the account dialogs use.

@Composable
fun CommonImage(painter: Painter, modifier: Modifier = Modifier) = Images(painter, modifier)

/**
 * Differs from CommonImage only in passing colorFilter on to Images; null is the default.
 */
@Composable
fun AdImage(painter: Painter, modifier: Modifier = Modifier, colorFilter: ColorFilter? = null) =
    Images(painter, modifier, colorFilter = colorFilter)

/** The dialogs' backdrop effect (DialogGlow). */
@Composable
fun Overlay() = DialogGlow()

@Composable
fun AdOverlay() = DialogGlow()

@Composable
fun DialogDecoration() = DialogGlow()

@Composable
fun TitleDivider() = DialogGlow()

/**
 * The 131 by 52 dp size and style 2 apply only when the caller leaves them out; what a style
 * number means is up to CommonButton.
 */
@Composable
fun DialogButton(
    modifier: Modifier = Modifier,
    width: Dp = 131.dp,
    height: Dp = 52.dp,
    enabled: Boolean = true,
    style: Int = 2,
    onClick: () -> Unit,
    content: @Composable () -> Unit
) = CommonButton(modifier, width, height, enabled, style, onClick, content)

@Composable
fun LoadingView(modifier: Modifier = Modifier) = LoadingUi(modifier)
