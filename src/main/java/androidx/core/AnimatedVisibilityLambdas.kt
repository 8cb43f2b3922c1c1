/*
 * Holds ready-made content lambdas with an AnimatedVisibilityScope receiver, so each can be passed
 * as the content of an AnimatedVisibility call. Each lambda builds one piece of UI: a fixed-size
 * drawable through PainterImage, or GiftBoxContentRestart. The two bounce lambdas each keep their
 * own infinite transition. They convert their dp bounds to pixels with the current density and
 * feed the animated value into graphicsLayer translationY, so the image moves without a new
 * layout. With RepeatMode.Reverse one full up-and-down trip takes twice the tween time: 3000 ms
 * for the small one and 4400 ms for the large one.
 */
package androidx.core

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.ui.giftbox.GiftBoxContentRestart

/**
 * The lambdas are created once and shared by every caller, while the transitions inside them are
 * remembered separately in each composition that runs them.
 */
object AnimatedVisibilityLambdas {

    /**
     * None of the lambdas use their receiver scope, so any of them fits any AnimatedVisibility
     * content slot.
     */
    val imageLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        PainterImage(
            painter = painterResource(R.drawable.gift_card),
            modifier = Modifier.width(323.dp),
        )
    }

    val giftBoxLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        GiftBoxContentRestart()
    }

    // Image moving up and down between -5dp and 10dp.
    val bounceSmallLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        val infiniteTransition = rememberInfiniteTransition()
        val bounceOffset by infiniteTransition.animateFloat(
            initialValue = with(LocalDensity.current) { -5.dp.toPx() },
            targetValue = with(LocalDensity.current) { 10.dp.toPx() },
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1500, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse
            )
        )
        PainterImage(
            painter = painterResource(R.drawable.star_s),
            modifier = Modifier
                .size(50.dp, 49.dp)
                .graphicsLayer { translationY = bounceOffset }
        )
    }

    // Image moving up and down between -15dp and 15dp.
    val bounceLargeLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        val infiniteTransition = rememberInfiniteTransition()
        val bounceOffset by infiniteTransition.animateFloat(
            initialValue = with(LocalDensity.current) { -15.dp.toPx() },
            targetValue = with(LocalDensity.current) { 15.dp.toPx() },
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 2200, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse
            )
        )
        PainterImage(
            painter = painterResource(R.drawable.ufo),
            modifier = Modifier
                .size(63.dp, 64.dp)
                .graphicsLayer { translationY = bounceOffset }
        )
    }

    /**
     * Unlike imageLambda, this sets both width and height, at 307 by 195 dp.
     */
    val bannerLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        PainterImage(
            painter = painterResource(R.drawable.earn_banner),
            modifier = Modifier.size(307.dp, 195.dp)
        )
    }
}
