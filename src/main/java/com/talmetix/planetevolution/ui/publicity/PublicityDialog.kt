/*
 * Builds a full-screen Compose dialog for a timed boost: on entering composition it sends an
 * action to PublicityViewModel, and on leaving it stops the model's timer. The dialog reads two
 * State holders: the model's state, for the values shown on the card and buttons, and the shared
 * game state from GameHolder, for the tutorial step. It recomposes when either changes.
 * PublicityContent and PublicityProgress draw the card with its remaining-time bar and countdown.
 * Tutorial overlays a tip at steps 9 and 10 and advances the guide on a delayed click, and
 * dismissal goes through onDismissCallback except at step 11.
 */
package com.talmetix.planetevolution.ui.publicity

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.AutoSizeLayeredStrokesText
import androidx.core.CloseButton
import androidx.core.ColorPalette
import androidx.core.GameHolder
import androidx.core.CountdownText
import androidx.core.DialogGlow
import androidx.core.LoadingUi
import androidx.core.CommonButton
import androidx.core.TitleStrokeColor
import androidx.core.dl
import androidx.core.finger
import androidx.core.ia
import androidx.core.paint
import androidx.core.textTip
import androidx.core.HouseEvent
import androidx.core.xz
import androidx.core.yz
import androidx.hilt.navigation.compose.hiltViewModel
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.ui.publicity.viewmodel.PublicityViewModel
import kotlinx.coroutines.delay

@Composable
fun PublicityDialog(
    model: PublicityViewModel = hiltViewModel(),
    context: Context = LocalContext.current,
    onDismissCallback: () -> Unit
) {
    // Runs once per entry into composition: loads the boost's state.
    LaunchedEffect(Unit) {
        model.handleAction(xz.c.a)
    }

    // Pairs with the launch above: when the dialog leaves composition the model's timer is
    // stopped, so the timer runs only while the dialog is shown.
    DisposableEffect(Unit) {
        onDispose { model.stopTimer() }
    }

    // Both states are remembered once as State objects. Reading .value during composition
    // subscribes this function, so a change in either recomposes the dialog without fetching them
    // again.
    val stateRef = remember { model.state }
    val stateDialogRef = remember { GameHolder.get().gameState }
    // Tutorial step 11 keeps the dialog open
    val callback = remember(stateDialogRef, onDismissCallback) {
        // The step is read when the click happens, not when the lambda is built. Keying remember
        // on onDismissCallback means a new callback from the caller replaces this lambda.
        val callback: () -> Unit = {
            if (stateDialogRef.value.i() != 11) {
                onDismissCallback.invoke()
            }
        }

        callback
    }

    // Full-screen translucent backdrop, dismisses on click
    ConstraintLayout(
        modifier = ia.h(
            Modifier
                .fillMaxSize()
                .background(SolidColor(Color.Black), alpha = 0.8f),
            onClick = { callback() }
        )
    ) {
        // The popup background is centered on the parent and spans its full width. It is placed
        // first, so the later children are drawn over it.
        ia.c(
            painterResource(id = R.drawable.popup_bg2),
            Modifier
                .fillMaxWidth()
                .constrainAs(createRef()) { centerTo(parent) }
        )
        if (false) {
            DialogGlow()
        }

        val (titleRef, lightningRef, numberRef, touchRef) = createRefs()
        // The packed chain puts the buy button and the ad button side by side with no gap, the
        // pair centered horizontally in the parent; their vertical positions come from their own
        // constraints below.
        createHorizontalChain(numberRef, touchRef, chainStyle = ChainStyle.Packed)

        // The handle image's bottom meets the title panel's top, so it sits just above the panel,
        // centered on it.
        ia.c(
            painterResource(id = R.drawable.handle_title),
            Modifier
                .width(230.dp)
                .constrainAs(createRef()) {
                    bottom.linkTo(titleRef.top)
                    centerHorizontallyTo(titleRef)
                }
        )
        ia.c(
            painterResource(id = R.drawable.prompt_title),
            Modifier
                .constrainAs(titleRef) {
                    // Most pieces (handle, money background, close button, card, both buttons,
                    // loading and finger) are placed relative to titleRef, so moving it moves the
                    // whole layout.
                    centerVerticallyTo(parent)
                    centerHorizontallyTo(parent)
                }
                .width(338.dp)
        )

        ia.c(
            painterResource(id = R.drawable.money_bg),
            Modifier
                .width(207.dp)
                .constrainAs(lightningRef) {
                    // The money background lines up with the panel's top edge, and the title text
                    // below is centered on it.
                    top.linkTo(titleRef.top)
                    centerHorizontallyTo(titleRef)
                }
        )

        AutoSizeLayeredStrokesText(
            text = stringResource(R.string.publicity_title),
            modifier = Modifier
                .padding(horizontal = 30.dp)
                .constrainAs(createRef()) { centerTo(lightningRef) },
            fontSize = 33.3.sp,
            color = Color.White,
            strokes = arrayOf(Pair(3.dp, TitleStrokeColor))
        )

        CloseButton(
            Modifier.constrainAs(createRef()) {
                // Matching the panel's top and end edges pins the close button to the panel's
                // top-end corner.
                top.linkTo(titleRef.top)
                end.linkTo(titleRef.end)
            },
            {
                // This is the same step-11 guard as the backdrop callback, repeated inline, so
                // neither dismiss path closes the dialog during that step.
                if (stateDialogRef.value.i() != 11) {
                    onDismissCallback()
                }
            }
        )

        PublicityContent(
            Modifier.constrainAs(createRef()) { centerTo(titleRef) },
            stateRef,
            model
        )

        // The buy button's bottom meets the panel's bottom. Its click handler is whatever
        // BuyBoostAction builds from the model.
        CommonButton(
            modifier = Modifier.constrainAs(numberRef) { bottom.linkTo(titleRef.bottom) },
            width = 108.dp,
            height = 52.dp,
            style = 4,
            onClick = BuyBoostAction(model)
        ) {
            // Integer division drops the remainder: an i() of 90500 shows "90", and anything under
            // 1000 shows "0".
            Text(
                text = (stateRef.value.i() / 1000).toString(),
                color = Color.White,
                fontSize = 16.sp
            )
        }

        // derivedStateOf turns g() into an enabled flag, so readers recompose only when the flag
        // flips. While g() is true the ad button is disabled with gray text.
        val adEnabled = remember { derivedStateOf { !stateRef.value.g() } }
        CommonButton(
            modifier = Modifier.constrainAs(touchRef) {
                // The top follows the buy button's top and the bottom meets the panel's bottom, so
                // both 52 dp buttons sit on one line.
                top.linkTo(numberRef.top)
                bottom.linkTo(titleRef.bottom)
            },
            width = 108.dp,
            height = 52.dp,
            enabled = adEnabled.value,
            onClick = { model.showAd(context) }
        ) {
            Text(
                text = (stateRef.value.i() / 1000).toString(),
                color = if (adEnabled.value) Color.White else Color.Gray,
                fontSize = 16.sp
            )
        }

        if (stateRef.value.g()) {
            // Shown over the panel's center while g() is true, the same condition that disables
            // the ad button.
            LoadingUi(Modifier.constrainAs(createRef()) { centerTo(titleRef) })
        }

        // The finger hint shows only at step 11, the step where both close paths are blocked.
        if (stateDialogRef.value.i() == 11) {
            finger(
                Modifier
                    .constrainAs(createRef()) {
                        top.linkTo(titleRef.bottom)
                        end.linkTo(titleRef.end)
                    }
                    .width(105.dp)
            )
        }

        // At steps 9 and 10 the Tutorial overlay fills the whole dialog and is placed last, over
        // every other child.
        if (stateDialogRef.value.i() == 9 || stateDialogRef.value.i() == 10) {
            Tutorial(Modifier.fillMaxSize(), stateDialogRef)
        }
    }
}

@Composable
private fun PublicityContent(modifier: Modifier, state: State<yz>, model: PublicityViewModel) {
    // remainingTime is remembered as its State<Long> object, so the bar reads its current value on
    // each composition.
    val time = remember { model.remainingTime }
    Box(
        modifier = modifier.paint(painterResource(R.drawable.publicity_card_bg)).size(307.dp, 193.dp)
    ) {
        Column(modifier = Modifier.padding(start = 16.dp, top = 38.dp, end = 16.dp)) {
            Text(
                text = stringResource(R.string.publicity_card_title),
                color = Color.White,
                fontSize = 16.sp
            )
            // An i() of 0 shows "---" instead of a number; otherwise the value is divided by 1000
            // like the button labels, so 45000 gives "45".
            Text(
                text = stringResource(
                    R.string.publicity_card_time,
                    if (state.value.i() == 0L) "---" else (state.value.i() / 1000).toString()
                ),
                modifier = Modifier.padding(top = 3.dp),
                color = ColorPalette.colorFFDD00,
                fontSize = 16.sp
            )
        }
        // The bar is anchored to the card's bottom center, 24 dp up, at a fixed 227 by 21 dp.
        PublicityProgress(
            Modifier
                .padding(bottom = 24.dp)
                .align(Alignment.BottomCenter)
                .size(227.dp, 21.dp),
            time,
            state
        )
    }
}

@Composable
private fun PublicityProgress(modifier: Modifier, time: State<Long>, state: State<yz>) {
    // Box draws children in order: the bar first, the frame over it, then the countdown centered
    // on top. With time at 60000 and i() at 10000, progress is 60000 / 120000 = 0.5, half full.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // The bar is full at twelve times the state's duration
        LinearProgressIndicator(
            progress = time.value.toFloat() / (state.value.i() * 12),
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(25)),
            color = ColorPalette.color30FF00,
            backgroundColor = ColorPalette.color04172B
        )
        // FillBounds stretches the frame to the bar's exact box, ignoring the image's aspect
        // ratio, so its edges match the bar.
        ia.c(
            painterResource(R.drawable.publicity_progress_frame),
            Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        // Once the time is 0 or below the text is empty, so no countdown label is drawn.
        ia.d(
            text = if (time.value > 0L) CountdownText.compact(time.value) else "",
            color = Color.White,
            strokeColor = Color.Black,
            fontSize = 12.sp,
            strokeWidth = 3.dp
        )
    }
}

@Composable
private fun Tutorial(modifier: Modifier, state: State<dl>) {
    // showTip starts false and is set only through textTip's callback. canClose gates the backdrop
    // click.
    val showTip = remember { mutableStateOf(false) }
    val canClose = remember { mutableStateOf(false) }
    // The backdrop only closes the tip once it has been shown for a moment
    LaunchedEffect(showTip.value) {
        // The effect restarts whenever showTip changes. A switch to true waits 500 ms before
        // allowing close; if showTip turns false first, the pending wait is cancelled and canClose
        // is reset to false.
        if (showTip.value) {
            delay(500L)
            canClose.value = true
        } else {
            canClose.value = false
        }
    }
    ConstraintLayout(
        modifier = ia.h(
            modifier.background(SolidColor(Color.Black), alpha = 0.8f),
            onClick = {
                if (canClose.value) {
                    // Advancing the guide step and hiding the tip happen together. Hiding the tip
                    // restarts the effect above, which clears canClose, so a quick second click
                    // does nothing until the tip shows again.
                    GameHolder.get().dispatch(HouseEvent.NextGuideStep)
                    showTip.value = false
                }
            }
        )
    ) {
        // This is the only place that shows the tip: textTip calls back to set showTip.
        textTip(
            Modifier.constrainAs(createRef()) { centerTo(parent) },
            state,
            { showTip.value = true }
        )
        // The tip text sits at the overlay's bottom center and appears only after textTip has
        // reported through its callback.
        if (showTip.value) {
            Text(
                text = stringResource(R.string.publicity_tutorial_tip),
                modifier = Modifier.constrainAs(createRef()) {
                    bottom.linkTo(parent.bottom)
                    centerHorizontallyTo(parent)
                },
                color = Color.White,
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
