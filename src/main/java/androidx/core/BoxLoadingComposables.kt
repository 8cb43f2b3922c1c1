/*
 * Draws the loading_bg image at full width inside a BoxWithConstraints and slides it on a diagonal
 * in an endless 17-second loop. One animated float, scaled by twice the screen height and offset
 * by the box size, drives both translations.
 */
package androidx.core

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

object BoxLoadingComposables {
    /**
     * The BoxWithConstraints label lets the graphicsLayer block, whose own receiver is the layer
     * scope, read maxWidth and maxHeight.
     */
    val loadingBoxLambda: @Composable BoxWithConstraintsScope.() -> Unit = BoxWithConstraints@{
        val screenHeight = LocalConfiguration.current.screenHeightDp.dp
        val screenHeightPx = with(LocalDensity.current) { screenHeight.toPx() }
        val infiniteAnimation = rememberInfiniteTransition()
        // infiniteRepeatable restarts by default, so the image jumps back to its starting position
        // at the end of each cycle.
        val animationSpec = infiniteRepeatable<Float>(animation = tween(17_000))
        val animFloat by infiniteAnimation.animateFloat(0.2f, 0.85f, animationSpec)
        Image(
            painter = painterResource(id = R.drawable.loading_bg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .graphicsLayer {
                    // Take a screen and box height of 2000px and a box width of 1000px: animFloat
                    // 0.2 gives Y -1200 and X 600, and 0.85 gives Y 1400 and X -700, so the image
                    // moves down and left along a slope set by the box's width-to-height ratio.
                    translationY =
                        animFloat * screenHeightPx * 2 - this@BoxWithConstraints.maxHeight.toPx()
                    translationX =
                        this@BoxWithConstraints.maxWidth.toPx() - animFloat * screenHeightPx * 2 * (this@BoxWithConstraints.maxWidth / this@BoxWithConstraints.maxHeight)
                }
        )
    }
}
