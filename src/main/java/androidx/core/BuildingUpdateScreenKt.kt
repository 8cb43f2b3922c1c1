/*
 * Draws the building level-up overlay in Compose: a fading container driven by the game's shared
 * state, plus two card layouts, one that animates a building upgrade and pays gold and diamond
 * rewards, and one that reveals a building with its bonus percentage. User actions leave only as
 * HouseEvent dispatches to GameHolder, and the layouts read BuildingUpdateState back for loading,
 * retry dialogs, reward amounts and ad availability. In the reward layout, UpdateContent and
 * UpdateBottomBar share one integer phase from 0 to 4. UpdateContent advances it through animation
 * finish callbacks and a tap, and UpdateBottomBar shows its reward controls only at phase 4.
 * Closing either card dispatches ShowBuildingUpdate with false.
 */
package androidx.core

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import kotlinx.coroutines.delay

/**
 * Shows or hides the overlay content with a fade, following the show flag of the global
 * building-update state; the actual content comes from ComposableLambdaHolder2.statusContent.
 */
@Composable
fun BuildingUpdateScreen() {
    // Read during composition, so a new state value with a different show flag recomposes this and
    // starts the fade in or out.
    val show = GameHolder.getInstance().buildingUpdateState.value.show
    AnimatedVisibility(
        visible = show,
        modifier = Modifier.clickable(
            enabled = false
        ) {

        },
        enter = fadeIn(),
        exit = fadeOut(),
        content = ComposableLambdaHolder2.statusContent,
    )

}

/**
 * Reward variant of the level-up card: requests the reward, stacks background, card, frame, title
 * and bottom bar, and overlays loading or a retry dialog when the state asks for them.
 */
@Composable
fun CommonUpdate(updateState: State<BuildingUpdateState>) {
    // Keyed on Unit, so the reward request for the current building level is dispatched once per
    // entry into composition, not on every recomposition.
    LaunchedEffect(Unit) {
        GameHolder.getInstance().dispatch(
            HouseEvent.LevelUpReward(
                GameData.buildingLevel()
            )
        )
    }

    // Dims everything behind the card to 80 percent black; the click handler is empty, so taps
    // land here and do nothing.
    val modifier = Modifier.fillMaxSize().background(
        SolidColor(Color.Black), alpha = 0.8f
    ).clickableNoRipple {

    }
    ConstraintLayout(modifier) {
        PainterImage(
            painterResource(2131230842),
            Modifier.fillMaxWidth().constrainAs(createRef()) {
                centerTo(parent)
            }
        )
        BackgroundDecor()

        // cardRef anchors both the frame and the bottom bar, and frameRef anchors the title, so
        // moving the card moves all of them.
        val (cardRef, bottomBarRef, frameRef) = createRefs()
        // Animation phase shared by UpdateContent (which advances it) and UpdateBottomBar (which
        // reads it and resets it to 0 on OK); it starts at 0 and UpdateContent sets it to 1 once
        // launched.
        val updateAnimState = remember {
            mutableStateOf(0)
        }
        Box(
            modifier = Modifier.size(240.dp, 300.dp)
                .paint(painterResource(2131231061))
                .constrainAs(cardRef) {
                    centerTo(parent)
                },
        ) {
            UpdateContent(Modifier.fillMaxSize(), updateAnimState)
        }
        // Drawn after the card so the 250x251 frame sits over the 240x300 card, both centered on
        // the same point.
        PainterImage(
            painterResource(2131231064),
            Modifier.size(250.dp, 251.dp).constrainAs(frameRef) {
                centerTo(cardRef)
            }
        )
        // Bottom edge is tied to the frame's top, so the title sits directly above the frame.
        StrokeText(
            text = stringResource(
               2131689505
            ),
            modifier = Modifier.padding(
                horizontal = 30.dp
            ).constrainAs(createRef()) {
                bottom.linkTo(frameRef.top)
                centerHorizontallyTo(frameRef)
            },
            fontSize = 38.sp,
            color = Color.White,
            strokes = arrayOf(3.dp to TitleStrokeColor)
        )
        UpdateBottomBar(
            Modifier.constrainAs(bottomBarRef) {
                top.linkTo(cardRef.bottom)
                centerHorizontallyTo(cardRef)
            },
            updateAnimState,
            updateState
        )

        // Drawn after everything else, so while loading is true the indicator covers the card.
        if (updateState.value.loading) {
            LoadingUi(
                Modifier.constrainAs(createRef()) {
                    centerTo(parent)
                }
            )
        }
        // Zero means no dialog; any other value shows the retry dialog with the state's text.
        if (updateState.value.dialogType != 0) {
            RetryDialog(updateState.value.dialogText, {
                // Type 1 is a failed reward request, type 2 a failed ×2; retry the one that failed.
                val retry = if (updateState.value.dialogType == 1) {
                    HouseEvent.LevelUpReward(GameData.buildingLevel())
                } else {
                    HouseEvent.ConfirmAction
                }
                // CancelAction goes out before the retried event, so whatever it resets happens
                // ahead of the new request rather than after it; the dismiss button sends only
                // CancelAction.
                GameHolder.getInstance().dispatch(HouseEvent.CancelAction)
                GameHolder.getInstance().dispatch(retry)
            }, {
                GameHolder.getInstance().dispatch(HouseEvent.CancelAction)
            })
        }

    }
}


/**
 * Bonus variant of the card: same backdrop, frame and title as CommonUpdate, but without a reward
 * request, and closed by a single OK text.
 */
@Composable
fun SpecialUpdate(updateState: State<BuildingUpdateState>) {
    val modifier = Modifier.fillMaxSize().background(
        SolidColor(Color.Black), alpha = 0.8f
    ).clickableNoRipple {

    }
    ConstraintLayout(modifier) {
        PainterImage(
            painterResource(2131230842),
            Modifier.fillMaxWidth().constrainAs(createRef()) {
                centerTo(parent)
            }
        )
        BackgroundDecor()

        // Only card and frame are named; the background, title and OK text get anonymous refs.
        val (cardRef, frameRef) = createRefs()
        Box(
            modifier = Modifier.size(240.dp, 300.dp)
                .paint(painterResource(2131231062))
                .constrainAs(cardRef) {
                    centerTo(parent)
                },
        ) {
            SpecialUpdateContent(Modifier.fillMaxSize(), updateState)
        }
        PainterImage(
            painterResource(2131231064),
            Modifier.size(250.dp, 251.dp).constrainAs(frameRef) {
                centerTo(cardRef)
            }
        )
        StrokeText(
            text = stringResource(
               2131689505
            ),
            modifier = Modifier.constrainAs(createRef()) {
                bottom.linkTo(frameRef.top)
                centerHorizontallyTo(frameRef)
            },
            fontSize = 38.sp,
            color = Color.White,
            strokes = arrayOf(3.dp to TitleStrokeColor)
        )
        // The OK text is pinned to the card's bottom edge and closes the overlay by dispatching
        // ShowBuildingUpdate(false) for the current building type.
        Text(
            text = "OK",
            modifier = Modifier.constrainAs(createRef()) {
                bottom.linkTo(cardRef.bottom)
                centerHorizontallyTo(cardRef)
            }.clickableScale {
                GameHolder.getInstance().dispatch(
                    HouseEvent.ShowBuildingUpdate(false, updateState.value.buildingType)
                )
            }.width(163.dp).padding(bottom = 4.dp)
                .wrapContentHeight(),
            color = Color.White,
            fontSize = 23.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Reveals a building on tap and shows its name and bonus badge, using buildingType from the state
 * for the image, label and percentage.
 */
@Composable
fun SpecialUpdateContent(
    modifier: Modifier, updateState: State<BuildingUpdateState>
) {
    Box(
        modifier = modifier, contentAlignment = Alignment.TopStart
    ) {
        // Badge visibility, switched on 800 ms after entering composition whether or not the
        // building was tapped.
        val badgeShow = remember {
            mutableStateOf(false)
        }
        // False until the tap hint is pressed; after that the hint is removed and the building
        // image scales in.
        val reward = remember {
            mutableStateOf(false)
        }
        LaunchedEffect(key1 = Unit, block = {
            delay(800L)
            badgeShow.value = true
        })
        Box(
            modifier = Modifier
                .size(225.dp, 213.dp)
                .align(Alignment.TopCenter)
                .padding(top = 6.dp),
            contentAlignment = Alignment.TopStart
        ) {

            // The hint covers the whole 225x213 area and disappears once tapped, since reward
            // never goes back to false.
            if (!reward.value) {
                TapHint(Modifier.fillMaxSize()) {
                    reward.value = true
                }
            }
            AnimatedVisibility(
                visible = (reward.value),
                modifier = Modifier.align(
                    Alignment.Center
                ),
                enter = scaleIn()
            ) {
                PainterImage(
                    painterResource(
                        buildingDrawableId(
                            LocalContext.current,
                            updateState.value.buildingType
                        )
                    ),
                    Modifier
                        .width(133.dp),
                )
            }
        }

        AnimatedVisibility(
            visible = (badgeShow.value),
            modifier = Modifier.align(
                Alignment.BottomCenter
            ).padding(bottom = 20.dp),
            enter = scaleIn()
        ) {

            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                val buildType = updateState.value.buildingType
                Text(
                    text = HouseMergeUtils.labelFor(buildType),
                    color = Color.White,
                    fontSize = 24.sp
                )

                // The scale is shown as a whole percentage: 0.25 becomes 25 and the text reads
                // "+25%" followed by the string resource; toInt truncates any fraction.
                val percent = HouseMergeUtils.scaleFor(buildType)
                Text(
                    text = "+${(percent * 100).toInt()}% ${
                        stringResource(id = 2131689622)
                    }",
                    color = BonusTextColor,
                    fontSize = 20.sp,
                    modifier = Modifier.padding(bottom = 4.dp)
                )
            }

        }
    }
}



/**
 * Reward strip under the card: fades in at phase 4, shows gold and diamond amounts, an ad button
 * for the doubled reward and an OK text that closes the overlay.
 */
@Composable
fun UpdateBottomBar(
    modifier: Modifier,
    updateAnimState: MutableState<Int>,
    updateState: State<BuildingUpdateState>,
    context: Context = LocalContext.current
) {
    // The whole bar fades to full opacity only when the state allows it and the phase has reached
    // 4; otherwise it animates back to transparent.
    val spawn = animateFloatAsState(if (updateState.value.bottomBarVisible && updateAnimState.value == 4) {
        1.0f
    } else {
        0.0f
    })
    Column(
        modifier = modifier
            .graphicsLayer { alpha = spawn.value },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Alpha via graphicsLayer keeps the layout size, so the bar does not shift when levelUp
        // arrives; with levelUp null the rewards block is invisible.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.graphicsLayer {
                alpha = if (updateState.value.levelUp != null) {
                    1.0f
                } else {
                    0.0f
                }
            }
        ) {
            // Same idea: the title keeps its space and is only hidden through alpha when
            // titleVisible is false.
            Text(
                text = stringResource(id = 
                   2131689504),
                modifier = Modifier.alpha(if (updateState.value.titleVisible) {
                    1.0f
                } else {
                    0.0f
                }),
                color = RewardTextColor,
                fontSize = 20.sp
            )

            Row(
                modifier = Modifier.paint(painterResource(2131231022)).size(247.dp, 80.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                PainterImage(
                    painterResource(
                        2131230823),
                    Modifier.width(23.dp)
                )
                // Falls back to "+0" when levelUp is null, though the block is transparent in that
                // case.
                Text(
                    text = "+${
                        updateState.value.levelUp?.gold ?: 0
                    }",
                    modifier = Modifier.padding(start = 6.dp, end = 16.dp),
                    color = RewardTextColor,
                    fontSize = 24.sp
                )
                
                PainterImage(
                    painterResource(
                        2131230805),
                    Modifier.width(27.dp)
                )
                Text(
                    text = "+${
                        updateState.value.levelUp?.diamond ?: 0
                    }",
                    modifier = Modifier.padding(start = 5.dp),
                    color = RewardTextColor,
                    fontSize = 24.sp
                )
            }

            // The button is only visible at phase 4 with an ad available, while the alpha below
            // hides it whenever no ad is available.
            val showAd = updateAnimState.value == 4 && updateState.value.adAvailable

            // Watching the reward video dispatches ConfirmAction, the same event the retry dialog
            // resends for a failed doubled reward.
            AdRewardButton(
                modifier = Modifier
                    .absoluteOffset(0.dp, (-18).dp)
                    .graphicsLayer {
                        alpha = if (updateState.value.adAvailable) {
                            1f
                        } else {
                            0f
                        }
                    },
                visible = showAd,
                onClick = {
                    context.showRewardVideo(onReward = {
                        GameHolder.getInstance().dispatch(HouseEvent.ConfirmAction)
                    })
                }
            ) {
            }
        }

        // Closes the strip: resets the shared phase, may show an interstitial, then hides the
        // overlay.
        Text(
            text = "OK",
            modifier = Modifier.clickableNoRipple {
                // Resetting to 0 removes phase 4, so the bar and ad button fade back out and the
                // content image scales back.
                updateAnimState.value = 0
                // The interstitial is only shown when an ad is available, interstitials are
                // enabled in GameData and an Activity can be found; without an Activity it is
                // skipped silently.
                if (updateState.value.adAvailable && GameData.isInterstitialEnabled()) {
                    context.currentActivity?.let {
                        InterstitialManager.getInstance().show(it)
                    }
                }
                // Dispatched after the interstitial is requested, so the overlay starts hiding
                // while the ad opens.
                GameHolder.getInstance().dispatch(
                    HouseEvent.ShowBuildingUpdate(false, updateState.value.buildingType)
                )

            },
            color = Color.White,
            fontSize = 19.sp
        )
    }
}



/**
 * Plays the upgrade animation for the card: the old building splits into two copies that slide
 * apart and back, the new one appears after a tap and bounces in at phase 4.
 */
@Composable
fun UpdateContent(modifier: Modifier, updateAnimState: MutableState<Int>) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier.padding(top = 6.dp).size(225.dp, 213.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Which building image to draw; starts at 0, set to the previous level on launch and
            // to the new level at the end of phase 2.
            val buildIndex = remember {
                mutableStateOf(0)
            }
            // Shows the building before the upgrade, one level below GameData.buildingLevel().
            LaunchedEffect(key1 = Unit, block = {
                buildIndex.value = GameData.buildingLevel() - 1
            })
            // In phase 1 the copies move by one twelfth of the screen width in pixels, for example
            // 90 px on a 1080 px wide screen; in every other phase they return to 0.
            val offsetTarget = if (updateAnimState.value == 1) {
                0.083333336f * appContext().resources.displayMetrics.widthPixels
            } else 0.0f

            // Phases: 1 moves the two halves apart, 2 brings them back and swaps in the new building,
            // 3 waits for a tap, 4 shows the result.
            val offsetAnim by animateFloatAsState(
                targetValue = offsetTarget,
                animationSpec = tween(
                    durationMillis = 350
                ),
                finishedListener = {
                    val phase = updateAnimState.value
                    if (phase != 1) {
                        // Finishing the outward slide (phase 1) starts phase 2, whose target of 0
                        // slides the copies back; finishing that return loads the new level's
                        // image and waits for a tap in phase 3. Finishes in other phases change
                        // nothing.
                        if (phase == 2) {
                            buildIndex.value = GameData.buildingLevel()
                            updateAnimState.value = 3
                        }
                    } else {
                        updateAnimState.value = 2
                    }
                }
            )

            // Phase 4 grows the image to 115 percent with a bouncy spring; any other phase returns
            // it to normal size.
            val animScale = if (updateAnimState.value == 4) {
                1.15f
            } else 1.0f

            // Whenever a scale animation settles, the phase is set to 4.
            val scaleAnim by animateFloatAsState(
                targetValue = animScale,
                animationSpec = SpringSpec(
                    dampingRatio = Spring.DampingRatioMediumBouncy,
                ),
                finishedListener = {
                    updateAnimState.value = 4
                }
            )
            // Starts the sequence: switching to phase 1 gives the offset animation a new target,
            // and its finish callback drives the rest.
            LaunchedEffect(key1 = Unit, block = {
                updateAnimState.value = 1
            })
            // Only in phase 3 does the tap hint replace the building; tapping it moves straight to
            // phase 4.
            if (updateAnimState.value == 3) {
                TapHint(Modifier.fillMaxSize(), type = 1) {
                    updateAnimState.value = 4
                }
            }
            // The image is hidden during phase 3 and drawn otherwise, carrying the slide offset
            // and the phase 4 scale.
            if (updateAnimState.value != 3) {
                PainterImage(
                    painterResource(
                        buildingDrawableId(
                            LocalContext.current,
                            buildIndex.value
                        )
                    ),
                    Modifier.align(Alignment.Center).width(150.dp).graphicsLayer {
                        translationX = offsetAnim
                        scaleX = scaleAnim
                        scaleY = scaleAnim
                    },
                )
                // The second copy exists only while sliding, mirrored with the negated offset so
                // the two copies move apart symmetrically.
                if (updateAnimState.value == 1 || updateAnimState.value == 2) {
                    PainterImage(
                        painterResource(
                            buildingDrawableId(
                                LocalContext.current,
                                buildIndex.value
                            )
                        ),
                        Modifier.align(Alignment.Center).width(150.dp).graphicsLayer {
                            translationX = -offsetAnim
                        },
                    )
                }
            }
        }

        // Tied to phase 4 like the bottom bar, so it scales in together with the enlarged
        // building.
        val visible1 = updateAnimState.value == 4
        AnimatedVisibility(
            visible = (visible1),
            modifier = Modifier.absoluteOffset(0.dp, (-30).dp),
            enter = scaleIn()
        ) {
        }
    }
}
