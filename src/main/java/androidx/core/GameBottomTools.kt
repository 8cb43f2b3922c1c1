/*
 * Draws the game's bottom toolbar as a ConstraintLayout centred on a generate button, with the
 * publicity, building, settings and recycle controls anchored to its sides. Taps are either
 * reported by name through the caller's callback or sent as HouseEvent dispatches to the shared
 * view model. Gates read the guide state and the level and balance held in ActivityTimerState. The
 * recycle box reports its root position to the view model, and RecycleImg shows a fading payout
 * label while a valid recycle state is set, clearing that state when the fade ends. GenerateBtn
 * and RecycleImg extend ConstraintLayoutScope, so they run only inside this layout with references
 * created here.
 */
package androidx.core

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension

/**
 * clickCallback receives "publicity", "building" or "setting"; the recycle box has no click
 * handler here.
 */
@Composable
fun BottomTools(
    modifier: Modifier,
    clickCallback: (toolName: String) -> Unit
) {
    ConstraintLayout(modifier = modifier) {
        // Read so that the layout recomposes when this state changes
        ToolBadgeState.getVersionState().value
        // Only btn_generate is placed against the parent, inside GenerateBtn; every other control
        // is positioned relative to it, directly or through a sibling.
        val (btn_generate, togglePublicity, toggleBuilding, toggleRecycle, recycleText, buildingDot) = createRefs()

        val guideline = createRef()
        // The white cap with rounded top corners is declared before the button, so the button is
        // drawn over it; the -5.dp margin ties its bottom to a point 5.dp past the button's top
        // edge.
        Box(
            modifier = Modifier
                .constrainAs(guideline) {
                    bottom.linkTo(btn_generate.top, (-5).dp)
                    centerHorizontallyTo(btn_generate)
                }
                .background(
                    Color.White,
                    shape = RoundedCornerShape(
                        topStartPercent = 90,
                        topEndPercent = 90
                    )
                )
                .size(77.dp, 34.dp)
        )
        GenerateBtn(btn_generate)
        Images(
            painterResource(id = R.drawable.notify_bottom),
            Modifier
                .constrainAs(togglePublicity) {
                    end.linkTo(btn_generate.start, 5.dp)
                    centerVerticallyTo(btn_generate)
                }
                .width(54.dp)
                .clickableNoRipple {
                    // While the guide runs, this tap does nothing unless guideStep is 8, and then
                    // it also advances the guide; outside the guide it only reports the tap.
                    if (GameHolder.viewModel().gameState.value.isGuiding) {
                        // During the guide only the publicity step accepts this click
                        if (GameHolder.viewModel().gameState.value.guideStep == 8) {
                            clickCallback("publicity")
                            GameHolder.viewModel().dispatch(HouseEvent.NextGuideStep)
                        }
                    } else {
                        clickCallback("publicity")
                    }
                }
        )
        Images(
            painterResource(id = R.drawable.building_bottom),
            Modifier
                .constrainAs(toggleBuilding) {
                    start.linkTo(btn_generate.end, 5.dp)
                    centerVerticallyTo(btn_generate)
                }
                .width(54.dp)
                .clickableNoRipple {
                    // Building opens from level 6; below that a toast is shown, built from a
                    // string resource with 6 passed as its format argument.
                    if (ActivityTimerState.levelState.value >= 6) {
                        clickCallback("building")
                    } else {
                        ToastUtils.show(
                            AppContextHolder.getString(R.string.building_function_unlock_tips, 6)
                        )
                    }
                }
        )
        // An inline createRef() is used because no other control is anchored to the settings icon;
        // it sits 8.dp left of the publicity icon.
        Images(
            painterResource(id = R.drawable.leaf_setting),
            Modifier
                .constrainAs(createRef()) {
                    end.linkTo(togglePublicity.start, 8.dp)
                    centerVerticallyTo(btn_generate)
                }
                .width(48.dp)
                .padding(5.dp)
                .clickableNoRipple {
                    clickCallback("setting")
                }
        )
        // Centring vertically on btn_generate with fillToConstraints gives this box the button's
        // height.
        Box(
            modifier = Modifier
                .constrainAs(toggleRecycle) {
                    start.linkTo(toggleBuilding.end, 3.dp)
                    centerVerticallyTo(btn_generate)
                    height = Dimension.fillToConstraints
                }
                .onGloballyPositioned { coord ->
                    val p = coord.positionInRoot()
                    // Fires on every global layout pass, so the view model always holds the
                    // recycle box's current root coordinates.
                    GameHolder.viewModel().dispatch(
                        HouseEvent.RecyclePosition(
                            Offset(p.x, p.y)
                        )
                    )
                }
        ) {
            Images(
                painterResource(id = R.drawable.leaf_recycle),
                Modifier
                    .padding(horizontal = 10.dp)
                    .align(Alignment.Center)
                    .width(36.dp)
            )
        }
        // RecycleImg places the payout text over toggleRecycle through the recycleText reference.
        RecycleImg(toggleRecycle, recycleText)
        // Reading the badge state here subscribes the layout, so the dot appears or disappears
        // when the flag flips.
        if (ToolBadgeState.getBuildingBadgeState().value) {
            Images(
                painterResource(id = 2131230803),
                Modifier
                    .constrainAs(buildingDot) {
                        // Tied to the building icon's top-end corner, then shifted by (7.dp,
                        // -8.dp), so it pokes out past that corner.
                        end.linkTo(toggleBuilding.end)
                        top.linkTo(toggleBuilding.top)
                    }
                    .width(17.dp)
                    .absoluteOffset(7.dp, (-8).dp)
            )
        }
    }
}

/**
 * Draws the level disc, the "Lv." label and the trapezoid button, and uses the caller's anchor
 * reference for the button itself.
 */
@Composable
private fun ConstraintLayoutScope.GenerateBtn(
    anchor: ConstrainedLayoutReference
) {
    // remember keeps the state objects from the first composition; their .value reads below are
    // what trigger recomposition.
    val level = remember { GameHolder.viewModel().levelState }
    val curLevelCost = remember { GameHolder.viewModel().counterState }
    // Starts at 0.0, so the price label shows the formatted zero until the effect below has run
    // once.
    val income = remember { mutableStateOf(0.0) }
    // The settings update state is a key so income is recomputed after a settings change even when
    // level and counter are unchanged.
    LaunchedEffect(level.value, curLevelCost.value, SettingsFlags.getUpdateState().value) {
        income.value = CostUtils.generateCost(curLevelCost.value, level.value)
    }
    // The disc sits 10.dp above the button, and the level label is placed right on the button's
    // top edge.
    Images(
        painterResource(id = discBackgroundRes(LocalContext.current, level.value)),
        Modifier
            .constrainAs(createRef()) {
                bottom.linkTo(anchor.top, 10.dp)
                centerHorizontallyTo(anchor)
            }
            .height(46.dp),
        contentScale = ContentScale.FillHeight
    )

    Text(
        text = "Lv." + level.value,
        modifier = Modifier.constrainAs(createRef()) {
            bottom.linkTo(anchor.top)
            centerHorizontallyTo(anchor)
        },
        color = LevelTextColor,
        fontSize = 16.sp
    )
    // enabled recomputes the cost directly instead of reading income, so it compares the current
    // cost with the balance each time it is evaluated.
    GameTrapezoidButton(
        modifier = Modifier.constrainAs(anchor) {
            bottom.linkTo(parent.bottom)
            centerHorizontallyTo(parent)
        },
        enabled = {
            val cost = CostUtils.generateCost(curLevelCost.value, level.value)
            cost <= ActivityTimerState.getBalanceState().value
        },
        onClick = {
            if (GameHolder.viewModel().gameState.value.guideStep != 4 &&
                GameHolder.viewModel().gameState.value.guideStep != 6
            ) {
                // Skipped at guide steps 4 and 6; otherwise requests a house at the current level.
                GameHolder.viewModel().dispatch(
                    HouseEvent.GenerateHouse(level.value, true, 1, true)
                )
            }
        },
        content = {
            val incomeText = "$" + MoneyFormatter.formatSpeed(income.value)
            Text(
                incomeText,
                Modifier
                    .padding(horizontal = 13.dp)
                    .padding(bottom = 10.dp),
                fontSize = 16.sp,
                color = PriceTextColor
            )
        }
    )
}

/**
 * Reads recycleState from the game state on each recomposition and clears it at once when its type
 * is not valid.
 */
@Composable
private fun ConstraintLayoutScope.RecycleImg(
    anchor: ConstrainedLayoutReference,
    textRef: ConstrainedLayoutReference
) {
    val recycleBean = GameHolder.viewModel().gameState.value.recycleState
    recycleBean?.also {
        // Keyed on the recycle state, so each drop starts its own fade and payout, even while the
        // previous one is still fading.
        if (BoardUtils.isValidType(it.type)) key(it) {
            // Starts false, so alpha's first target is 1; the effect flips it to true and the
            // label fades 1 to 0 over 800 ms, after which finishedListener clears the recycle
            // state.
            val viewVisible = remember { mutableStateOf(false) }
            val alpha by animateFloatAsState(
                if (viewVisible.value) 0f else 1f,
                tween(800, easing = LinearEasing),
                finishedListener = {
                    GameHolder.viewModel().dispatch(HouseEvent.ChangeRecycleState(null))
                }
            )
            // Pays 80% of the house value; for example, a value of 100 credits 80.
            val money = CostUtils.houseValue(recycleBean.type) * 0.8
            // Keyed on Unit, so the balance is credited once for each recycle state, not on every
            // recomposition.
            LaunchedEffect(Unit) {
                viewVisible.value = true
                ActivityTimerState.addBalance(money)
            }
            Text(
                "+" + MoneyFormatter.formatSpeed(money),
                modifier = Modifier
                    .constrainAs(textRef) {
                        centerHorizontallyTo(anchor)
                        top.linkTo(anchor.top)
                    }
                    .graphicsLayer {
                        this.alpha = alpha
                        // With a width of 1080 px the scaled distance is about 120 before
                        // PixelRounding.round, so as alpha falls from 1 to 0 the text rises from 0
                        // to about -120 px.
                        translationY = (alpha - 1) * PixelRounding.round(
                            40 / 360f * (AppContextHolder.getContext().resources.displayMetrics.widthPixels + 0.5f)
                        )
                    },
                color = Color.White,
                fontSize = 14.sp
            )
        } else {
            // This dispatch runs during composition, clearing a recycle state whose type is not
            // valid before anything is drawn for it.
            GameHolder.viewModel()
                .dispatch(HouseEvent.ChangeRecycleState(null))
        }
    }
}
