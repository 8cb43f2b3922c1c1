package androidx.core

import android.app.Activity
import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.talmetix.planetevolution.R

/** Slowly turning light behind the building-upgrade panel. */
@Composable
fun BackgroundDecor() {
    val turn by rememberInfiniteTransition().animateFloat(
        0f, 360f, infiniteRepeatable(tween(20_000, easing = LinearEasing))
    )
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Images(
            painterResource(R.drawable.dialog_backdrop_light),
            Modifier.fillMaxSize().graphicsLayer { rotationZ = turn }
        )
    }
}

/** A pulsing finger over the covered building; a tap reveals it. Type 1 is the smaller finger of the reveal's last step. */
@Composable
fun TapHint(modifier: Modifier, type: Int = 0, onTap: () -> Unit) {
    val scale by rememberInfiniteTransition().animateFloat(
        1f, 1.15f, infiniteRepeatable(tween(600), RepeatMode.Reverse)
    )
    Box(modifier.clickableNoRipple(onTap), contentAlignment = Alignment.Center) {
        Images(
            painterResource(R.drawable.bg_finger),
            Modifier.width(if (type == 1) 60.dp else 80.dp).graphicsLayer { scaleX = scale; scaleY = scale }
        )
    }
}

/** The "watch an ad for ×2" button of the building-upgrade panel. */
@Composable
fun AdRewardButton(
    modifier: Modifier = Modifier,
    visible: Boolean,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    AnimatedVisibility(visible = visible, modifier = modifier) {
        Row(
            Modifier.size(150.dp, 52.dp).clickableNoRipple(onClick).paint(painterResource(R.drawable.btn_bg_green))
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ComposableLambdaHolder2.multiplierButtonContent(this)
            content()
        }
    }
}

/** Shows a rewarded video; [onReward] runs only when the player has earned the reward. */
fun Context.showRewardVideo(onReward: () -> Unit) {
    RewardedAdLauncher.show(this, {}, onReward, {})
}

/** The activity this context belongs to, if any. */
val Context.currentActivity: Activity?
    get() = AppContextHolder.getActivity(this)

