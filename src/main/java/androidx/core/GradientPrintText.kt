/*
 * Reveals a string one character at a time by animating a count of visible characters and drawing
 * that prefix. A remembered flag sets the target: when true, the full length over a 2200 ms linear
 * tween; when false, 0 at once. Each new text flips the flag. When a snap back to 0 finishes, the
 * callback starts a new reveal, and when a reveal finishes it calls touchListener.
 */
package androidx.core

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit

@Composable
fun GradientPrintText(
    text: String,
    modifier: Modifier = Modifier,
    gradient: Color = Color.Unspecified,
    textSize: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    touchListener: () -> Unit,
) {
    val isStartAnim = remember { mutableStateOf(false) }

    var value = if (isStartAnim.value) {
        text.length
    } else 0

    val animationSpec: AnimationSpec<Int> = if (isStartAnim.value) {
        tween(
            durationMillis = 2200,
            delayMillis = 0,
            easing = LinearEasing,
        )
    } else {
        snap()
    }

    // A finished reveal is reported; a finished reset to 0 starts the reveal again
    val animationCallBack = remember(isStartAnim, touchListener) {
        { target: Int ->
            if (isStartAnim.value) {
                touchListener()
            } else {
                isStartAnim.value = true
            }
        }
    }

    val animateIntAsState = animateIntAsState(
        targetValue = value,
        animationSpec = animationSpec,
        finishedListener = animationCallBack,
    )

    LaunchedEffect(text) {
        // On first composition the flag goes from false to true and the reveal starts. On a later
        // text change it goes from true to false, so the count first snaps to 0.
        isStartAnim.value = isStartAnim.value.not()
    }

    // If the animated count still exceeds a shorter new text, for example 10 against 4 characters,
    // an empty string is drawn rather than an out-of-range substring.
    Text(
        text = text.substring(0, if (animateIntAsState.value > text.length) 0 else animateIntAsState.value),
        modifier = modifier,
        color = gradient,
        fontSize = textSize,
        textAlign = textAlign,
    )
}
