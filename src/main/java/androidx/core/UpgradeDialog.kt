/*
 * Shows a full-screen upgrade dialog over a dimmed backdrop, drawn as decorative images around a
 * central frame. UpgradeDialog anchors every element to that frame through refTarget. It passes
 * the view model and its uiState to UpgradeContent, which animates two UpgradeItem cards in one
 * after the other. Each card shows a ten-dot level bar, a bonus percentage and a button that sends
 * UpdateEvent.UpdateDiscount(type) back to the view model. Tapping the backdrop or the close
 * button calls onDismissCallback, and a loader covers the frame while state.value.isVisible is
 * true.
 */
package androidx.core

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.hilt.navigation.compose.hiltViewModel
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.ui.upgrade.viewmodel.UpgradeViewModel
import kotlinx.coroutines.delay

@Composable
fun UpgradeDialog(onDismissCallback: () -> Unit, model: UpgradeViewModel = hiltViewModel()) {
    // The State object is captured once, and later reads of state.value still recompose this
    // dialog and its children whenever the view model updates it.
    val state = remember { model.uiState }

    // Keyed on Unit, so UpdateEvent.Empty is sent once when the dialog enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        model.handleAction(UpdateEvent.Empty)
    }

    val dismiss = {
        onDismissCallback()
    }

    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = SolidColor(Color.Black),
                alpha = 0.8f
            )
            .clickableNoIndication {
                // Any tap that reaches the dimmed backdrop dismisses the dialog.
                dismiss.invoke()
            }
    ) {
        //Bg
        Image(
            painter = painterResource(id = R.drawable.main_upgrades_bg),
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(createRef()) {
                    top.linkTo(parent.top)
                }
        )

        //Main
        val refTarget = createRef()
        //Target decor
        val target1Visible = remember { mutableStateOf(false) }
        // The top decoration waits 300 ms after first composition before it scales in; the delay
        // runs only once because the key is Unit.
        LaunchedEffect(Unit) {
            delay(300)
            target1Visible.value = true
        }
        Image(
            painter = painterResource(id = R.drawable.main_upgrades_target3),
            modifier = Modifier
                .width(268.dp)
                .constrainAs(createRef()) {
                    // refTarget can be used here even though the frame only receives it later
                    // through constrainAs; ConstraintLayout resolves references after all children
                    // are declared. This places the image 104 dp above the frame's top, and the
                    // 0.46 bias shifts it slightly left of centre.
                    top.linkTo(refTarget.top, (-104).dp)
                    centerHorizontallyTo(refTarget, 0.46f)
                }
        )
        Image(
            painter = painterResource(id = R.drawable.main_upgrades_target2),
            modifier = Modifier
                .width(217.dp)
                .constrainAs(createRef()) {
                    centerHorizontallyTo(refTarget)
                    // The margin puts this image's bottom edge 178 dp above the frame's bottom
                    // edge.
                    bottom.linkTo(refTarget.bottom, 178.dp)
                }
        )
        AnimatedVisibility(
            visible = target1Visible.value,
            modifier = Modifier
                .padding(horizontal = 30.dp)
                .constrainAs(createRef()) {
                    bottom.linkTo(refTarget.bottom, 238.dp)
                    centerHorizontallyTo(parent)
                },
            enter = scaleIn()
        ) {
            Image(
                painter = painterResource(id = R.drawable.main_upgrades_target1),
                modifier = Modifier
            )
        }

        // The frame is declared after this button, so it would otherwise draw on top of the button
        // and take its taps; zIndex 1f keeps the button above it.
        CloseButton(
            modifier = Modifier.zIndex(1f).constrainAs(createRef()) {
                bottom.linkTo(refTarget.bottom, 229.dp)
                end.linkTo(parent.end, 3.dp)
            },
            onClick = {
                onDismissCallback()
            }
        )

        // Consumes taps on the panel so they don't reach the dismissing background
        Image(
            painter = painterResource(id = R.drawable.main_upgrades_frame),
            modifier = Modifier
                .constrainAs(refTarget) {
                    centerHorizontallyTo(parent)
                    // A vertical bias of 0.52 sets the frame a little below the screen's centre.
                    centerVerticallyTo(parent, 0.52f)
                }
                .width(338.dp)
                .clickableNoIndication {
                }
        )
        //CONTENT
        UpgradeContent(
            modifier = Modifier.constrainAs(createRef()) {
                // fillToConstraints, together with centring on refTarget, makes the content take
                // exactly the frame's bounds.
                centerTo(refTarget)
                width = Dimension.fillToConstraints
                height = Dimension.fillToConstraints
            },
            model = model,
            state = state,
        )
        // The loader is drawn after the content, centred on the frame, so it covers the items
        // while the state reports isVisible.
        if (state.value.isVisible) {
            //Loader
            LoadingUi(modifier = Modifier.constrainAs(createRef()) {
                centerTo(refTarget)
            })

        }
    }
}

@Composable
private fun UpgradeContent(
    modifier: Modifier,
    model: UpgradeViewModel,
    state: State<UpgradeState>,
) {

    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
        // A key that has not been set yet reads as null and is treated as hidden. The first card
        // appears at 500 ms and the second 200 ms later, at 700 ms.
        val item1Visible = remember { mutableStateMapOf<String, Boolean>() }
        LaunchedEffect(Unit) {
            delay(500)
            item1Visible["item1"] = true
            delay(200)
            item1Visible["item2"] = true
        }

        AnimatedVisibility(
            visible = item1Visible["item1"] ?: false,
            enter = scaleIn(),
            modifier = Modifier.padding(top = 15.dp)
        ) {
            // item1Value() supplies the level, and item1Title() supplies the owned count that
            // enables the button.
            UpgradeItem(
                type = 1,
                model = model,
                level = state.value.item1Value(),
                owned = state.value.item1Title()
            )
        }
        AnimatedVisibility(
            visible = item1Visible["item2"] ?: false,
            enter = scaleIn(),
            modifier = Modifier
        ) {
            UpgradeItem(
                model = model,
                type = 2,
                level = state.value.item2Value(),
                owned = state.value.item2Title()
            )
        }
    }
}

@Composable
private fun UpgradeItem(
    modifier: Modifier = Modifier,
    type: Int,
    model: UpgradeViewModel,
    level: Int,
    owned: Int,
) {
    // Each card has a fixed size of 307×106 dp and paints its background image behind its
    // children.
    ConstraintLayout(
        modifier = modifier
            .size(307.dp, 106.dp)
            .paint(painter = painterResource(id = R.drawable.main_upgrades_qty_item))
    ) {
        // The image and button refs serve as alignment anchors: the dots centre under the image,
        // and both texts centre over the button.
        val (image, button) = createRefs()
        Image(
            painter = painterResource(
                id = if (type == 1) R.drawable.info_quality_1
                else R.drawable.info_quality_2
            ),
            modifier = Modifier
                .constrainAs(image) {
                    start.linkTo(parent.start, 28.dp)
                    centerVerticallyTo(parent)
                }
                .padding(bottom = if (type == 1) 7.dp else 4.dp)
                .width(if (type == 1) 87.dp else 85.dp),
        )

        Canvas(
            modifier = Modifier
                .padding(bottom = 5.dp)
                .height(6.dp)
                .constrainAs(createRef()) {
                    centerHorizontallyTo(image)
                    bottom.linkTo(parent.bottom, 17.dp)
                }
        ) {
            // Dot i is filled when i < level. For example, level 3 fills dots 0–2, any level of 10
            // or more fills all ten, and zero or a negative level leaves all of them empty.
            val total = level
            drawIntoCanvas {
                for (i in 0..9) {
                    val color =
                        if (total <= i) {
                            LevelDotEmptyColor
                        } else {
                            LevelDotFilledColor
                        }
                    // Sizes come from the screen width in pixels, not the canvas size. With
                    // widthPixels 1080, the radius is 9 px and the spacing is (1080.5 ×
                    // 0.025).toInt() = 27 px. x is center.x + 27 × (i − 4.5), which runs from
                    // −121.5 to +121.5, so the ten dots sit symmetrically around the centre.
                    val widthPoint = AppContextHolder
                        .get()
                        .resources
                        .displayMetrics
                        .widthPixels
                    val pointRadius = widthPoint * 0.008333334f
                    val x = center.x + ((widthPoint + 0.5f) * 0.025f)
                        .toInt()
                        .times(i.minus(4.5f))
                    val point = Offset(x, center.y)
                    drawCircle(
                        color = color,
                        center = point,
                        radius = pointRadius
                    )
                }
            }
        }

        // level is passed as the format argument of the chosen string resource.
        Text(
            text = stringResource(
                id = if (type == 1) R.string.quality_space
                else R.string.quality_storage, level
            ),
            color = Color.White,
            fontSize = 13.3.sp,
            modifier = Modifier.constrainAs(createRef()) {
                top.linkTo(parent.top, 11.dp)
                centerHorizontallyTo(button)
            }
        )


        // The bonus grows by 5% per level: level 4 shows "+20%" and level 10 shows "+50%".
        Text(
            text = "+${level * 5}%",
            color = UpgradeBonusColor,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .constrainAs(createRef()) {
                    bottom.linkTo(parent.bottom, 55.dp)
                    centerHorizontallyTo(button)
                }
                .wrapContentHeight()
        )

        // The button is disabled unless owned is positive, whatever the level.
        CommonButton(
            modifier = Modifier.constrainAs(button) {
                bottom.linkTo(parent.bottom, 9.dp)
                end.linkTo(parent.end, 42.dp)
            },
            width = 108.dp,
            height = 52.dp,
            enabled = owned > 0,
            4,
            onClick = {
                if (level < 10) {
                    // At level 10 or above a click sends nothing. Otherwise the card's type, 1 or
                    // 2, tells the view model which item to upgrade.
                    model.handleAction(UpdateEvent.UpdateDiscount(type))
                }
            },
            content = {
                if (level >= 10) {
                    Text(
                        text = "MAX",
                        color = Color.White,
                        fontSize = 12.5.sp
                    )
                } else {
                    Image(
                        painter = painterResource(id = R.drawable.upgrade_point),
                        modifier = Modifier
                            .padding(end = 4.dp)
                            .width(21.dp)
                    )
                    // When owned is zero or negative, "---" is shown instead of a count.
                    Text(
                        text = if (owned > 0) owned.toString() else "---",
                        color = Color.White,
                        fontSize = 12.5.sp
                    )
                }
            })
    }
}
