/*
 * Shows a circular clock image that fades in on first composition and then spins without stopping.
 * A remembered flag starts false and is set true by a one-time effect. That change starts the
 * fade-in and moves the rotation target to 360, which infiniteRepeatable then replays.
 */
package androidx.core

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
fun LoadingUi(modifier: Modifier = Modifier) {
    var isVisible = remember {
        mutableStateOf(false)
    }

    // Each linear cycle goes from 0 to 360 in 3000 ms and restarts, so the image keeps turning at
    // a steady speed.
    val rotation by animateFloatAsState(
        targetValue = if (isVisible.value) 360f else 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 3000, easing = LinearEasing)
        )
    )
    // Keyed on Unit, this runs once when the composable enters composition. Setting the flag after
    // the first frame lets AnimatedVisibility play its fade-in.
    LaunchedEffect(Unit) {
        isVisible.value = true
    }
    AnimatedVisibility(
        visible = isVisible.value,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_full_circle_clock),
            contentDescription = null,
            modifier = Modifier
                .width(55.dp)
                .background(color = Color(0xCC1F3D5E), shape = CircleShape)
                .padding(8.dp)
                .graphicsLayer {
                    // The rotation is read inside the layer block, so each animation frame updates
                    // only the layer.
                    rotationZ = rotation
                },
        )
    }
}
