/*
 * Draws a house's income as white "+amount" text that, while breatheState is true, keeps rising
 * and fading out above the house. One Animatable carries the vertical offset and another the
 * alpha. Each is driven by its own LaunchedEffect keyed on the breathe flag, and both use the same
 * timing so the two loops stay in step. Turning the flag off cancels both loops and snaps them
 * back to rest, where the graphics layer hides the text.
 */
package androidx.core

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.talmetix.planetevolution.config.bean.House

@Composable
fun HouseNumber(
    house: House,
    sequence: Int,
    breatheState: State<Boolean>,
) {
    // Resting offset: 1/36 of the screen width in pixels
    val restOffsetPx = AppContextHolder.getContext().resources.displayMetrics.widthPixels * (1f / 36f)

    val offsetYBreathPx = remember {
        Animatable(restOffsetPx)
    }
    val alphaBreath = remember { Animatable(1f) }
    // Keyed on the flag, so each change cancels the running loop and runs this block again.
    LaunchedEffect(breatheState.value) {
        if (breatheState.value) {
            // Rises from the rest offset to a third of the screen width: on a 1080 px wide screen
            // that is 30 px to 360 px, with each cycle holding still for 2000 ms, moving for 800
            // ms, then restarting from 30 px.
            offsetYBreathPx.animateTo(
                AppContextHolder.getContext().resources.displayMetrics.widthPixels * (1f / 3f),
                animationSpec = infiniteRepeatable(
                    animation = tween(
                        durationMillis = 800, delayMillis = 2000, easing = LinearEasing
                    ), repeatMode = RepeatMode.Restart, initialStartOffset = StartOffset(250)
                )
            )
        } else {
            offsetYBreathPx.snapTo(restOffsetPx)
        }
    }
    LaunchedEffect(breatheState.value) {

        if (breatheState.value) {
            alphaBreath.animateTo(
                0f, animationSpec = infiniteRepeatable(
                    animation = tween(
                        durationMillis = 800, delayMillis = 2000, easing = LinearEasing
                    ), repeatMode = RepeatMode.Restart, initialStartOffset = StartOffset(250)
                )
            )
        } else {
            alphaBreath.snapTo(1f)
        }
    }

    Text(
        text = "+${MoneyFormatter.formatSpeed(LevelMath.income(house.type))}",
        modifier = Modifier
            .zIndex(house.uniqueId.toFloat() + 1f)
            .absoluteOffset {
                getHousePosition(house.uniqueId, sequence)
            }
            .graphicsLayer {
                // The offset sits exactly at rest when idle and during each 2000 ms delay, so the
                // text is hidden then and shows only while rising.
                alpha = if (offsetYBreathPx.value == restOffsetPx) 0f else alphaBreath.value
                translationY = -offsetYBreathPx.value
            },
        color = Color.White, fontSize = 14.sp
    )
}
