package androidx.core

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.constraintlayout.compose.ConstrainScope
import com.talmetix.planetevolution.R
import java.util.Locale

// The parts of the reward popup (CongratulationDialogSingletons).

/** An image that fills its width. */
@Composable
fun image(painter: Painter, modifier: Modifier = Modifier) = Images(painter, modifier)

/** The popup's backdrop tap, without a ripple. */
fun Modifier.clickableOverlay(onClick: () -> Unit): Modifier = clickableNoIndication(onClick = onClick)

/** Centres the popup's background on the screen. */
object DialogBackgroundConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) { centerTo(parent) }
    }
}

/** A glare behind the popup's icon. */
@Composable
fun GlareEffect() = DialogGlow()

/**
 * A light that flares up over the reward icon and fades out once, then calls [onStop]. [playType]
 * 1 flares once; any other value twice.
 */
@Composable
fun DialogElementEffect(modifier: Modifier = Modifier, playType: Int, onStop: () -> Unit) {
    val alpha = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        repeat(if (playType == 1) 1 else 2) {
            alpha.animateTo(1f, tween(250))
            alpha.animateTo(0f, tween(450))
        }
        onStop()
    }
    Box(modifier) {
        Image(
            painterResource(R.drawable.dialog_backdrop_light),
            contentDescription = null,
            modifier = Modifier.matchParentSize().alpha(alpha.value),
            contentScale = ContentScale.Fit
        )
    }
}

/** A large amount in short form: 950, 12.5K, 3.4M, 7.1B. */
fun formatAmount(amount: Number): String {
    val value = amount.toDouble()
    return when {
        value >= 1e9 -> String.format(Locale.US, "%.1fB", value / 1e9)
        value >= 1e6 -> String.format(Locale.US, "%.1fM", value / 1e6)
        value >= 1e3 -> String.format(Locale.US, "%.1fK", value / 1e3)
        else -> amount.toLong().toString()
    }
}
