/*
 * Draws the tutorial overlay for the current step read from GameHolder's game state. tutorialUi
 * returns early unless the tutorial is active and not finished, then builds a full-screen
 * ConstraintLayout around an invisible anchor band near the bottom edge. It switches on the step
 * to show one of three things: a dimmed overlay with a bobbing tip bubble (shopTipsText and
 * textTip), a pulsing finger (finger), or a finger that glides between two houses (dragFinger).
 * House positions come from BoardUtils and GameHolder's houseList. A click on the overlay
 * dispatches HouseEvent.RefreshView back to GameHolder.
 */
package androidx.core

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.talmetix.planetevolution.R
import kotlinx.coroutines.delay

@Composable
private fun dragFinger() {
    // Both positions start at the origin. The first LaunchedEffect fills them in after
    // composition, and that change restarts the two movement effects below.
    val mergeHousePos = remember { mutableStateOf(Offset(0f, 0f)) }
    val mergeHousePos2 = remember { mutableStateOf(Offset(0f, 0f)) }
    // These are plain locals rebuilt on every recomposition. The scan keeps the first two type-1
    // houses, in list order, that BoardUtils.isLocked reports as not locked. If fewer than two
    // match, the unused ids stay -1 and are passed to houseOffset as they are.
    var houseId1 = -1
    var houseId2 = -1
    GameHolder.get().houseList
        .forEach {
            if (it.type == 1 && !BoardUtils.isLocked(it)) {
                if (houseId1 == -1) {
                    houseId1 = it.uniqueId
                } else if (houseId2 == -1) {
                    houseId2 = it.uniqueId
                }
            }
        }
    val animatableY = remember {
        androidx.compose.animation.core.Animatable(0f)
    }
    val animatableX = remember {
        androidx.compose.animation.core.Animatable(0f)
    }

    // This is keyed on the chosen ids, so it reruns only when the pair changes; the offsets are
    // converted to Float Offsets for the Animatables.
    LaunchedEffect(key1 = houseId1, key2 = houseId2) {
        val pos = BoardUtils.houseOffset(houseId1, center = false)
        mergeHousePos.value = Offset(pos.x.toFloat(), pos.y.toFloat())
        val pos2 = BoardUtils.houseOffset(houseId2, center = false)
        mergeHousePos2.value = Offset(pos2.x.toFloat(), pos2.y.toFloat())
    }

    // This snaps to the first house and then animates to the second. infiniteRepeatable uses
    // RepeatMode.Restart by default, so each 1300 ms cycle jumps back to the first house. A key
    // change cancels the running animation and starts a new one.
    LaunchedEffect(key1 = mergeHousePos.value, key2 = mergeHousePos2.value) {
        animatableY.snapTo(targetValue = mergeHousePos.value.y)
        animatableY.animateTo(
            targetValue = mergeHousePos2.value.y,
            animationSpec = infiniteRepeatable(
                animation = tween(1300, easing = LinearEasing),
            )
        )
    }
    // The X effect is built exactly like the Y effect, with the same keys, duration and linear
    // easing, so the two axes stay in step and the finger moves in a straight line.
    LaunchedEffect(key1 = mergeHousePos.value, key2 = mergeHousePos2.value) {
        animatableX.snapTo(targetValue = mergeHousePos.value.x)
        animatableX.animateTo(
            targetValue = mergeHousePos2.value.x,
            animationSpec = infiniteRepeatable(
                animation = tween(1300, easing = LinearEasing),
            )
        )
    }
    // The finger is shifted by a fraction of the screen width so its tip points at the house
    Images(
        painter = painterResource(id = R.drawable.bg_finger),
        modifier = Modifier
            .width(105.dp)
            .graphicsLayer {
                // Reading the Animatables inside graphicsLayer moves the image at draw time. For
                // example, with widthPixels 1080, x gains (0.14583333 * 1080.5).toInt() = 157 px
                // and y gains (0.16111112 * 1080.5).toInt() = 174 px.
                translationX =
                    animatableX.value + (0.14583333f * (AppContextHolder.get().resources.displayMetrics.widthPixels + 0.5f)).toInt()
                translationY =
                    animatableY.value + (0.16111112f * (AppContextHolder.get().resources.displayMetrics.widthPixels + 0.5f)).toInt()
            },
    )

}

/**
 * Pulses a 32dp finger image, centred in a Box that takes the caller's modifier, so the caller's
 * constraints or offsets decide where it appears.
 */
@Composable
fun finger(
    modifier: Modifier
) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        val animate = remember { mutableStateOf(false) }
        // The target switches once, from 0.0027777778 * width to 0.0022222223 * width, and
        // RepeatMode.Reverse then swings it back and forth every 800 ms. For example, with
        // widthPixels 1080 the scale moves between 3.0 and 2.4.
        val scale = animateFloatAsState(
            targetValue = (if (animate.value) 0.0022222223f else 0.0027777778f) * AppContextHolder.get().resources.displayMetrics.widthPixels,
            animationSpec = infiniteRepeatable(
                animation = tween(800, easing = FastOutLinearInEasing),
                repeatMode = RepeatMode.Reverse
            )
        )
        // The Unit key makes this run once per entry into composition. Flipping the flag after the
        // first frame gives the animation two different ends to swing between.
        LaunchedEffect(key1 = Unit) {
            animate.value = true
        }
        Images(
            painter = painterResource(R.drawable.bg_finger),
            modifier = Modifier
                .align(Alignment.Center)
                .width(32.dp)
                .graphicsLayer {
                    // The same value drives both axes, so the image grows and shrinks evenly
                    // around the layer's default centre origin.
                    scaleX = scale.value
                    scaleY = scale.value
                },
        )
    }
}

/**
 * Dims the whole screen and places the tip bubble 28% of the way down. After the bubble is
 * touched, it shows a label 82% of the way down and lets the dimmed area be clicked to move on.
 */
@Composable
private fun shopTipsText(constraintLayoutScope: ConstraintLayoutScope, upgrade: State<TutorialViewState>) {
    // showFinger turns true when textTip reports a touch. It controls the bottom label and,
    // through the effect below, whether clicks count.
    val showFinger = remember { mutableStateOf(false) }
    val canClick = remember { mutableStateOf(false) }
    // The overlay only reacts to clicks half a second after the tip was finished
    LaunchedEffect(key1 = showFinger.value) {
        // The effect is keyed on showFinger, so if the flag drops back before the 500 ms delay
        // ends, the pending coroutine is cancelled and canClick stays false.
        if (!showFinger.value) {
            canClick.value = false
        } else {
            delay(500)
            canClick.value = true
        }
    }
    with(constraintLayoutScope) {
        // centerTo(parent) with fillToConstraints on both axes stretches this Spacer over the
        // whole layout, and the 0.8-alpha black background dims what lies under it.
        val containerModifier = Modifier.constrainAs(createRef()) {
            centerTo(parent)
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
            .background(SolidColor(Color.Black), alpha = 0.8f)
        // Clicks are ignored until canClick is set. When a click counts, RefreshView is dispatched
        // first, and then hiding the label resets canClick through the effect.
        Spacer(containerModifier.clickableNoRipple(onClick = {
            if (canClick.value) {
                GameHolder.get().dispatch(HouseEvent.RefreshView)
                showFinger.value = false
            }
        }))

        val insetTextModifier = Modifier.constrainAs(createRef()) {
            centerHorizontallyTo(parent)
            // A bias of 0.28 puts the bubble 28% of the way down the free vertical space.
            centerVerticallyTo(parent, 0.28f)
        }
        textTip(
            insetTextModifier, viewState = upgrade, finishedListener = {
                showFinger.value = true
            }
        )
        // The label is composed only after the tip has been touched, so it cannot appear before
        // the click gate starts its delay.
        if (showFinger.value) {
            Text(
                text = stringResource(R.string.museum_open_text),
                modifier = Modifier.constrainAs(createRef()) {
                    centerHorizontallyTo(parent)
                    centerVerticallyTo(parent, 0.82f)
                },
                color = Color.White,
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
        }
    }

}

@Composable
fun textTip(
    modifier: Modifier,
    viewState: State<TutorialViewState>,
    finishedListener: () -> Unit
) {
    // This uses the same one-shot flag pattern as finger. Here the value is a vertical shift
    // between +width/60 and -width/60, for example ±18 px at a width of 1080, reversing every 800
    // ms.
    val animate = remember { mutableStateOf(false) }
    val scale = animateFloatAsState(
        targetValue = (if (animate.value) -0.016666668f else 0.016666668f) * AppContextHolder.get().resources.displayMetrics.widthPixels,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 800, easing = LinearOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    )
    LaunchedEffect(key1 = Unit) {
        animate.value = true
    }
    // Reading viewState.value here makes the text recompose whenever the step changes.
    val text = GameHolder.get().getString(viewState.value.currentStep())
    // graphicsLayer comes first in the chain, so the bob moves the background and the text
    // together. The box is fixed at 258x202dp, the background is scaled to fill its width, and the
    // padding keeps the text off the bottom edge. Any touch is forwarded to finishedListener.
    GradientPrintText(
        text = text,
        modifier = modifier.graphicsLayer {
            translationY = scale.value
        }.size(258.dp, 202.dp)
            .paint(
                painter = painterResource(id = R.drawable.bg_cf19),
                contentScale = ContentScale.FillWidth
            )
            .wrapContentHeight()
            .padding(start = 7.dp, end = 7.dp, bottom = 20.dp),
        gradient = ColorPalette.getSwatchT(),
        textSize = 16.sp,
        textAlign = TextAlign.Center,
        touchListener = { finishedListener() }
    )
}

@Composable
fun tutorialUi() {
    val tutorialData = GameHolder.get().gameState
    // Reading gameState.value here subscribes tutorialUi to state changes, so the overlay
    // reappears or disappears as the tutorial starts or ends.
    if (!tutorialData.value.isActive() || tutorialData.value.isFinished()) {
        return
    }
    // This holds the same state object as tutorialData, and reading its value later keeps the step
    // switch current.
    val upgrade = remember {
        GameHolder.get().gameState
    }
    val constraintLayoutModifier = Modifier.fillMaxSize()

    ConstraintLayout(modifier = constraintLayoutModifier) {
        // An empty band 97dp tall and 53dp above the bottom, spanning the full width, serves as
        // the anchor for the finger placements below.
        val (bottomRef) = createRefs()
        Spacer(
            Modifier.constrainAs(bottomRef) {
                centerHorizontallyTo(parent)
                bottom.linkTo(parent.bottom, margin = 53.dp)
                width = Dimension.fillToConstraints
            }.height(97.dp)
        )
        // The current tutorial step decides which hint is shown
        when (upgrade.value.currentStep()) {
            // Steps 1 and 2 always show the overlay. Step 12 shows it only while shopTipsVisible
            // is true.
            1, 2 -> shopTipsText(this, upgrade)
            12 -> {
                if (upgrade.value.shopTipsVisible()) {
                    shopTipsText(this, upgrade)
                }
            }
            // verticalBias 1 keeps the finger at the low end of its span, which ends at the band's
            // bottom with a -38dp margin. The 158dp start margin shifts it right of the span's
            // start.
            3, 5 -> finger(
                Modifier.constrainAs(createRef()) {
                    linkTo(
                        start = parent.start,
                        top = parent.top,
                        end = parent.end,
                        bottom = bottomRef.bottom,
                        startMargin = 158.dp,
                        bottomMargin = (-38).dp,
                        verticalBias = 1f
                    )
                }
            )
            // A 119dp Box sits 71% of the way down the space above the band. The inner when reads
            // the step again to choose its content.
            4, 6, 7 -> Box(
                modifier = Modifier.constrainAs(createRef()) {
                    linkTo(
                        start = parent.start,
                        top = parent.top,
                        end = parent.end,
                        bottom = bottomRef.top,
                        verticalBias = 0.71f
                    )
                }.height(119.dp)
            ) {
                when (upgrade.value.currentStep()) {
                    4, 6 -> {
                        // This targets the first type-1 house that isLocked reports as locked. If
                        // there is none, offset is null and no finger is drawn. The offset is
                        // relative to the Box and adds the same width-based shift used in
                        // dragFinger.
                        val offset = GameHolder.get().houseList
                            .firstOrNull { it.type == 1 && BoardUtils.isLocked(it) }
                            ?.let { BoardUtils.houseOffset(it.uniqueId, 4, center = false) }
                        if (offset != null) {
                            finger(
                                Modifier.absoluteOffset {
                                    offset.copy(
                                        x = offset.x + (0.14583333f * (AppContextHolder.get().resources.displayMetrics.widthPixels + 0.5f)).toInt(),
                                        y = offset.y + (0.16111112f * (AppContextHolder.get().resources.displayMetrics.widthPixels + 0.5f)).toInt()
                                    )
                                }
                            )
                        }
                    }
                    // dragFinger draws inside the Box, so its translations are measured from the
                    // Box's position.
                    7 -> dragFinger()
                    else -> {}
                }
            }
            // Step 8 uses the same bottom anchoring as steps 3 and 5 but with a -95dp start
            // margin.
            8 -> finger(
                Modifier.constrainAs(createRef()) {
                    linkTo(
                        start = parent.start,
                        top = parent.top,
                        end = parent.end,
                        bottom = bottomRef.bottom,
                        startMargin = (-95).dp,
                        bottomMargin = (-38).dp,
                        verticalBias = 1f
                    )
                }
            )
            else -> {}
        }
    }
}
