/*
 * Draws one house tile and runs its drag, merge and pulse animations. The composable keeps a
 * displayed type, boundHouseType, that can lag behind house.type, so a merge plays with the old
 * image before the new type is committed. Drag deltas collect in vx and vy and move the tile
 * through a graphics layer. When the finger lifts, they go to dragEnd together with the tile's
 * root-space centre. Several LaunchedEffects share animationTrigger: they start an idle pulse
 * after a random delay and stop it while the tile is merging, dragged, locked or of type -1.
 */
package androidx.core

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.Lifecycle
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.config.bean.House
import kotlinx.coroutines.delay
import kotlin.random.Random

/**
 * dragEnd receives the grid offset plus the drag, the centre plus the drag, and the vx and vy
 * states themselves, so the caller can change them. boxClick is wired only for locked houses.
 */
@Composable
fun HouseContent(
    house: House,
    childCount: Int,
    lifecycleEvent: MutableState<Lifecycle.Event>,
    colorFilter: ColorFilter,
    dragStart: () -> Unit,
    dragEnd: (Offset, Offset, MutableState<Float>, MutableState<Float>) -> Unit,
    boxClick: () -> Unit
) {
    // Used as the z-index. It starts at the house's uniqueId and is raised to Float.MAX_VALUE
    // while dragging, so the dragged tile draws above the others.
    val uid = remember { mutableStateOf(house.uniqueId.toFloat()) }
    // Top-left grid offset from getHousePosition. It is remembered once and refreshed by the
    // effect keyed on childCount and boxStatus.
    val intOffset = remember { mutableStateOf(house.uniqueId.getHousePosition(childCount, isLocked = house.isLocked)) }

    // Accumulated drag translation in pixels on each axis; zero on both means the tile rests in
    // its slot.
    val vx = remember { mutableStateOf(0f) }
    val vy = remember { mutableStateOf(0f) }
    // Type currently drawn. It follows house.type at once, except during a merge slide, where it
    // keeps the old type until the slide ends.
    val boundHouseType = remember { mutableStateOf(house.type) }
    // Centre of the tile in root coordinates, written by onGloballyPositioned.
    val offsetHouse = remember { mutableStateOf(Offset(0f, 0f)) }
    // Merge slide phase: 0 idle, 1 the two image copies slide apart, 2 they slide back. The finish
    // listener of uiScrollValue steps it forward.
    val mergeTrigger = remember { mutableStateOf(0) }
    // True while the spring scale-up towards 1.15 plays; it also blocks the idle pulse.
    val isMerging = remember { mutableStateOf(false) }
    // Set during a drag and a merge slide. It hides the type label and blocks the pulse.
    val boostReach = remember { mutableStateOf(false) }

    // On first composition boundHouseType already equals house.type, so only the drag reset in the
    // else branch applies.
    LaunchedEffect(house.type) {
        if (boundHouseType.value != house.type) {
            if (vx.value != 0f || vy.value != 0f) {
                vx.value = 0f
                vy.value = 0f
            }

            boostReach.value = false

            uid.value = house.uniqueId.toFloat()

            // When either the new or the old type is -1, the slide is skipped and the image swaps
            // at once; a locked house then bounces.
            if (house.type == -1 || boundHouseType.value == -1) {
                boundHouseType.value = house.type
                if (house.isLocked) {
                    isMerging.value = true
                }
            } else {
                // A merged house starts the slide and defers the type swap to the slide's end; any
                // other change swaps immediately.
                if (house.isMerged) {
                    boostReach.value = true
                    mergeTrigger.value = 1
                } else {
                    boundHouseType.value = house.type
                }
            }
        } else {
            if (vx.value != 0f || vy.value != 0f) {
                vx.value = 0f
                vy.value = 0f
            }
        }
    }

    // The comparison avoids writing an equal offset into the state.
    LaunchedEffect(childCount, house.boxStatus) {
        val position = house.uniqueId.getHousePosition(childCount, isLocked = house.isLocked)
        if (intOffset.value != position) {
            intOffset.value = house.uniqueId.getHousePosition(childCount, isLocked = house.isLocked)
        }
    }


    // Slide distance is 1/18 of the screen width while a merge is running
    val target = if (mergeTrigger.value == 1) 0.055555556f * appContext().resources.displayMetrics.widthPixels else 0f
    // Example: on a 1080-pixel-wide screen the target is 60 px, so each copy moves 60 px over 250
    // ms and then back.
    val animDuration = 250
    // The listener runs each time the animation settles. In phase 1 the target has been reached,
    // and moving to phase 2 drops the target to 0, so the copies slide back. Settling in phase 2
    // commits house.type and starts the bounce.
    val uiScrollValue = animateFloatAsState(
        target,
        tween(animDuration),
    ) {
        when (mergeTrigger.value) {
            1 -> mergeTrigger.value = 2
            2 -> {
                mergeTrigger.value = 0
                boundHouseType.value = house.type
                isMerging.value = true
            }
        }
    }

    // The spring with damping 0.5 overshoots on its way to 1.15. When it settles, both flags are
    // cleared, which sends the scale back to 1 and fires this listener once more with no further
    // effect.
    val scaleBuffers = animateFloatAsState(
        if (isMerging.value) 1.15f else 1f,
        SpringSpec(
            dampingRatio = 0.5f,
        ),
    ) {
        boostReach.value = false
        isMerging.value = false
    }


    // Whether the idle pulse should run. Each change of this value restarts the pulse effect
    // below.
    val animationTrigger = remember { mutableStateOf(false) }
    // Scale applied to the whole tile by the outer graphics layer.
    val pulseAnim = remember { Animatable(1f) }

    // With the trigger on, animateTo never finishes by itself; it repeats until a key change
    // cancels it. Each 2800 ms cycle waits 2100 ms, grows to 1.1 at 350 ms and is back at 1 at 700
    // ms.
    LaunchedEffect(animationTrigger.value) {
        if (animationTrigger.value) {
            if (!isMerging.value && !boostReach.value && boundHouseType.value != -1 && !house.isLocked) {
                pulseAnim.animateTo(
                    targetValue = 1f,
                    animationSpec = infiniteRepeatable(
                        animation = keyframes {
                            durationMillis = 700
                            delayMillis = 2100
                            1f at 0
                            1.1f at 350
                            1.0f at 700
                        },
                        repeatMode = RepeatMode.Restart
                    )
                )
            }
        } else {
            // Trigger off: the tile snaps back to normal size, then the pulse re-arms after 2 s,
            // but only if the tile is still idle.
            pulseAnim.snapTo(1f)
            delay(2000)
            if (!isMerging.value && !boostReach.value && boundHouseType.value != -1 && !house.isLocked && !animationTrigger.value) {
                animationTrigger.value = true
            }
        }
    }

    // Resume clears the trigger, which restarts the pulse effect, and waits up to 1.5 s before
    // re-arming. Pause drops an unfinished drag offset and restores the z-index without calling
    // dragEnd.
    LaunchedEffect(lifecycleEvent.value) {
        when (lifecycleEvent.value) {
            Lifecycle.Event.ON_RESUME -> {
                animationTrigger.value = false
                delay(Random.nextLong(0L, 1500L))
            }

            Lifecycle.Event.ON_PAUSE -> {
                if (vx.value == 0f && vy.value == 0f) {
                    return@LaunchedEffect
                }
                vx.value = 0f
                vy.value = 0f
                uid.value = house.uniqueId.toFloat()
                boostReach.value = false
                return@LaunchedEffect
            }

            else -> return@LaunchedEffect
        }

        if (!isMerging.value && !boostReach.value && boundHouseType.value != -1 && !house.isLocked && !animationTrigger.value) {
            animationTrigger.value = true
        }
    }

    // Stops the pulse whenever the tile is merging, dragged, locked or of type -1. Otherwise it
    // re-arms after a random 0 to 1.5 s delay, so tiles do not pulse in step.
    LaunchedEffect(isMerging.value, boostReach.value, house.type) {
        "LaunchedEffect ${isMerging.value} ${boostReach.value} ${boundHouseType.value} ${house.boxStatus}"
        if (isMerging.value || boostReach.value || boundHouseType.value == -1 || house.isLocked) {
            animationTrigger.value = false
            return@LaunchedEffect
        }
        delay(Random.nextLong(0L, 1500L))
        // The conditions are checked again because a drag or a merge may have started during the
        // delay.
        if (!isMerging.value && !boostReach.value && boundHouseType.value != -1 && !house.isLocked && !animationTrigger.value) {
            animationTrigger.value = true
        }
    }

    // Locked tiles take the item width and others the slot height, both derived from childCount.
    val houseModifier = Modifier.width(if (house.isLocked) getItemWidthDp(childCount) else getSlotHeightDp(childCount))

    // Gesture detection restarts when house.type or boxStatus changes. A type -1 tile gets no
    // handler, and a tile that becomes locked switches from drag to tap.
    val physicsDragModifier = houseModifier
        .absoluteOffset { intOffset.value }
        .pointerInput(house.type, house.boxStatus) {
            if (house.type != -1 && !house.isLocked) {
                // Lifting the finger ends the drag; a drag the system cancels ends the same way.
                val endDrag = {
                    uid.value = house.uniqueId.toFloat()
                    boostReach.value = false
                    dragEnd(
                        Offset(vx.value + intOffset.value.x, vy.value + intOffset.value.y),
                        Offset(offsetHouse.value.x + vx.value, offsetHouse.value.y + vy.value),
                        vx,
                        vy
                    )
                }
                // The drag moves the tile only through translation; intOffset stays unchanged.
                // Cancel and end share one handler, so the caller always receives the final point.
                detectDragGestures(
                    onDragStart = {
                        // Bring the dragged house above all others
                        uid.value = Float.MAX_VALUE
                        boostReach.value = true
                        dragStart()
                    },
                    onDrag = { _, dragAmount ->
                        vx.value += dragAmount.x
                        vy.value += dragAmount.y
                    },
                    onDragEnd = endDrag,
                    onDragCancel = endDrag
                )
            } else if (house.isLocked) {
                // Locked tiles react only to taps: the callback fires and isMerging plays the
                // bounce.
                detectTapGestures(onTap = {
                    boxClick()
                    isMerging.value = true
                })
            }
        }
        .zIndex(uid.value)

    // endDrag adds the drag deltas to this centre to get the drop point in root coordinates.
    val composedModifier = physicsDragModifier
        .onGloballyPositioned {
            // Remember the centre of the house in root coordinates
            val position = it.positionInRoot()
            offsetHouse.update { current ->
                current.copy(
                    x = position.x + it.size.width / 2f,
                    y = position.y + it.size.height / 2f
                )
            }
        }

    // The outer layer carries the pulse scale and the drag translation; the inner canvases add the
    // merge slide and the bounce on top.
    BoxWithConstraints(modifier = composedModifier.graphicsLayer {
        scaleX = pulseAnim.value
        scaleY = pulseAnim.value
        translationX = vx.value
        translationY = vy.value
    }) {

        if (boundHouseType.value != -1 || house.isLocked) {
            // boxStatus 1 and 2 select fixed drawables; any other status draws the image for the
            // displayed type.
            val imageVector = if (house.boxStatus == 1) {
                R.drawable.ic_house_locked
            } else if (house.boxStatus == 2) {
                R.drawable.ic_zero_house
            } else {
                DrawableLoader.resolve(LocalContext.current, boundHouseType.value)
            }

            val painter = painterResource(imageVector)

            // A second copy is drawn only during the slide, shifted the opposite way, so the two
            // copies move apart and back together.
            if (mergeTrigger.value != 0 && !house.isLocked && boundHouseType.value != -1) {
                Canvas(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .graphicsLayer {
                            this.translationX = -uiScrollValue.value
                        }
                        .layout { measurable, constraints ->
                            val placeable = measurable.measure(painterConstraints(painter, constraints))
                            layout(placeable.width, placeable.height) {
                                placeable.placeRelative(0, 0)
                            }
                        },
                ) {
                    // The filter is skipped when highlightType is -2, or when it matches this
                    // house's type on an unlocked tile. Example: with highlightType 3, an unlocked
                    // type 3 tile is unfiltered and a type 5 tile is filtered.
                    drawPainter(painter) { drawSize ->
                        val color =
                            colorFilter.takeIf { (GameHolder.get().gameState.value.highlightType != -2) && ((GameHolder.get().gameState.value.highlightType != house.type) || house.isLocked) }
                        with(painter) {
                            draw(drawSize, 1f, colorFilter = color)
                        }
                    }
                }
            }

            val painterCanvas = painter
            Canvas(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .graphicsLayer {
                        // This copy moves right by the slide offset and also carries the bounce
                        // scale.
                        this.translationX = uiScrollValue.value
                        this.scaleX = scaleBuffers.value
                        this.scaleY = scaleBuffers.value
                    }
                    .layout { measurable, constraints ->
                        val placeable = measurable.measure(painterConstraints(painterCanvas, constraints))
                        layout(placeable.width, placeable.height) {
                            placeable.placeRelative(0, 0)
                        }
                    },
            ) {
                drawPainter(painterCanvas) { drawSize ->
                    with(painterCanvas) {
                        draw(
                            drawSize,
                            1f,
                            colorFilter = colorFilter.takeIf { (GameHolder.get().gameState.value.highlightType != -2) && ((GameHolder.get().gameState.value.highlightType != house.type) || house.isLocked) },
                        )
                    }
                }
            }

            // The label showing the type number is hidden during a drag or slide, for locked
            // houses, for special types and for type -1.
            if (!(boostReach.value || house.isLocked || boundHouseType.value.isSpecialType() || house.type == -1)) {
                val boxModifierStart1 =
                    Modifier
                        .padding(start = (if (childCount <= 4) 20 else 12).dp, top = 15.dp)
                        .border(1.dp, Color.White, RoundedCornerShape(25))
                        .widthIn(min = 27.dp)
                        .height(16.dp)
                        .align(Alignment.TopStart)
                        .drawBehind {
                            val roundedPolygonShape =
                                RoundedCornerShape(25)
                            val outline = roundedPolygonShape.createOutline(size, layoutDirection, density = this)
                            // Grey when the highlight rule filters this tile, otherwise the
                            // palette swatch, matching the image filter condition.
                            drawOutline(
                                outline = outline,
                                color = if ((GameHolder.get().gameState.value.highlightType != -2) && ((GameHolder.get().gameState.value.highlightType != house.type) || house.isLocked)) {
                                    Color(0xFF888888)
                                } else {
                                    ColorPalette.getSwatchM2()
                                },
                            )
                        }
                        .wrapContentHeight()
                Text(
                    text = house.type.toString(),
                    modifier = boxModifierStart1,
                    color = Color(0xFFFFFFFF),
                    textAlign = TextAlign.Center,
                    fontSize = 12.sp
                )

            } else {
                // A fixed 27 by 16 dp spacer takes the label's place in the box.
                val boxModifierStart1 =
                    Modifier
                        .padding(bottom = 35.dp)
                        .size(27.dp, 16.dp)
                        .align(Alignment.BottomStart)
                Spacer(
                    modifier = boxModifierStart1,
                )
            }
        }
    }

    // HouseNumber is drawn outside the tile box and receives the shared animationTrigger state,
    // only for unlocked, non-special types other than -1.
    if (house.type != -1 && !house.type.isSpecialType() && !house.isLocked) {
        HouseNumber(house, childCount, animationTrigger)
    }
}
