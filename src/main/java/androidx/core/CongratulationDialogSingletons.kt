/*
 * Builds a full-screen congratulations dialog in Compose and exposes it through two composable
 * lambdas held by a singleton. The body logs a shown event once, draws a dimmed backdrop whose
 * click dispatches a dismiss action, and positions a title, the reward icon box and the amount
 * text against one shared image reference. Inside the box, a keyed state map runs a timed
 * sequence: the icon scales in first, then a frame effect plays until its onStop hides it. The
 * icon choice, the icon width and the amount text all read the reward number from the
 * GameViewModel singleton's rewardState.
 */
package androidx.core

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import kotlinx.coroutines.delay

object CongratulationDialogSingletons {
    val dialogLambda: (@Composable () -> Unit) =  @Composable {
        CongratulationDialogBody.Content()
    }

    /**
     * This lambda is passed as AnimatedVisibility's content; with brings LevelBadgeContent's
     * member extension into scope so it can run on the AnimatedVisibilityScope receiver.
     */
    val animatedIconLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        with(LevelBadgeContent) { Content() }
    }

    private object LevelBadgeContent {
        @Composable
        fun AnimatedVisibilityScope.Content() {
            image(
                painterResource(
                    when (GameViewModel.getInstance().rewardState.value?.number) {
                        1 -> R.drawable.img_level_01
                        2 -> R.drawable.img_level_02
                        else -> R.drawable.img_level_03
                    }
                ),
                Modifier
                    .width(
                        when (GameViewModel.getInstance().rewardState.value?.number) {
                            1 -> 70.dp
                            2 -> 76.dp
                            else -> 68.dp
                        }
                    ),
            )
        }
    }

    private object CongratulationDialogBody {
        @Composable
        fun Content() {
            // Keyed on Unit, the report runs once each time the dialog enters composition, not on
            // every recomposition.
            LaunchedEffect(key1 = Unit) {
                EventLogger.reportDialogShown()
            }
            ConstraintLayout(
                Modifier
                    .fillMaxSize()
                    .background(SolidColor(Color.Black), alpha = .8f)
                    .clickableOverlay {
                        GameViewModel.getInstance().dispatch(GameAction.DismissDialog)
                    }
            ) {
                image(
                    painterResource(R.drawable.bg_congrats),
                    Modifier
                        .fillMaxWidth()
                        .constrainAs(createRef(), DialogBackgroundConstraint)
                )
                //炫光
                if (false) {
                    GlareEffect()
                }
                // imgLight is the anchor for the title, the icon box and the amount text, so
                // moving it moves all three.
                val (imgLight, icon) = createRefs()
                image(
                    painterResource(R.drawable.img_congrats_title),
                    Modifier.size(255.dp, 67.dp).constrainAs(createRef()) {
                        centerHorizontallyTo(parent)
                        // The negative margin places the title's top 30 dp above imgLight's top,
                        // so the title overlaps the image's upper edge.
                        top.linkTo(imgLight.top, margin = (-30).dp)
                    }
                )
                image(
                    painterResource(R.drawable.img_congrats_rm),
                    Modifier
                        .fillMaxWidth()
                        .constrainAs(imgLight) {
                            // A bias of 0.45 sets imgLight slightly above the vertical centre of
                            // the screen.
                            centerVerticallyTo(parent, .45f)
                        },

                    )

                Box(
                    Modifier
                        .constrainAs(icon) {
                            centerHorizontallyTo(imgLight)
                            // A bias of 0.4 sets the box a little above imgLight's vertical
                            // centre.
                            centerVerticallyTo(imgLight, .4f)
                        }
                        .size(225.dp, 213.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // remember keeps the flags across recompositions; an unset key reads as null,
                    // so both checks treat it as hidden.
                    val visibilityVisibleMap = remember { mutableStateMapOf<String, Boolean>() }
                    // Timeline: at 100 ms the icon starts scaling in, and at 300 ms in total the
                    // frame effect starts.
                    LaunchedEffect(key1 = Unit) {
                        delay(100)
                        visibilityVisibleMap["imgState"] = true
                        delay(200)
                        visibilityVisibleMap["frameState"] = true
                    }
                    if (visibilityVisibleMap["frameState"] == true) {
                        DialogElementEffect(
                            modifier = Modifier
                                .size(225.dp, 213.dp)
                                .graphicsLayer {
                                    scaleY = 1.3f
                                    scaleX = 1.3f
                                    // The dp offsets are converted with the layer's density, so
                                    // the effect is drawn 1.3 times larger and shifted 8 dp up and
                                    // 10 dp left.
                                    translationY = (-8).dp.toPx()
                                    translationX = (-10).dp.toPx()
                                },
                            playType = 1,
                            onStop = {
                                visibilityVisibleMap["frameState"] = false
                            })
                    }

                    AnimatedVisibility(
                        visible = visibilityVisibleMap["imgState"] ?: false,
                        enter = scaleIn(),
                        content = animatedIconLambda
                    )

                }
                Text(
                    text =
                    when (GameViewModel.getInstance().rewardState.value?.number) {
                        // Numbers 1 and 2 show the raw amount, for example "+50"; any other number
                        // shows the formatted amount followed by the calorie string.
                        1, 2 -> "+${GameViewModel.getInstance().rewardState.value?.amount}"
                        else -> "+${GameViewModel.getInstance().rewardState.value?.let { formatAmount(it.amount) }} ${
                            stringResource(
                                R.string.calorie
                            )
                        }"
                    },
                    modifier = Modifier.constrainAs(createRef()) {
                        centerHorizontallyTo(imgLight)
                        // A positive margin on the bottom link places the text's bottom 70 dp
                        // above imgLight's bottom.
                        bottom.linkTo(imgLight.bottom, 70.dp)
                    },
                    fontSize = 28.sp,
                    color = Color.White
                )
            }
        }
    }
}
