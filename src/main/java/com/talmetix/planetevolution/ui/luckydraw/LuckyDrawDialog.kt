/*
 * Shows a lucky-draw prize wheel over a dimmed screen and connects its button to a rewarded ad and
 * to draw requests on LuckyDrawViewModel. LuckyDrawDialog sends LoadInfo, reveals the disc, title
 * and button in turn, and reads luckyDrawState, uiState and countDownState to enable and label the
 * button. The disc stacks DrawText and DrawImg, which split 360° evenly among the items and paint
 * each item's label and icon in its own slot. The caller-owned rotateAnim turns the whole disc
 * while the pointer stays still. Ad callbacks and the retry dialog report back through
 * LuckyDrawAction values, and the close button calls onDismissCallback.
 */
package com.talmetix.planetevolution.ui.luckydraw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.CloseButton
import androidx.core.ColorPalette
import androidx.core.DialogGlow
import androidx.core.LoadingUi
import androidx.core.LuckyDrawAction
import androidx.core.RetryDialog
import androidx.core.RewardedAdLauncher
import androidx.core.TrapezoidButton
import androidx.core.a
import androidx.core.graphics.drawable.toBitmap
import androidx.core.ia
import androidx.core.paint
import androidx.core.retryMessage
import coil.imageLoader
import coil.request.ImageRequest
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.http.bean.luckydraw.LuckyDrawInfo
import com.talmetix.planetevolution.ui.luckydraw.viewmodel.LuckyDrawViewModel
import kotlinx.coroutines.delay

/**
 * Loads each item's icon and paints it in that item's slot. Icons land one by one in bitmapMap, a
 * state map, so the Canvas redraws as each decode finishes. An item whose drawable comes back null
 * simply gets no icon.
 */
@Composable
private fun DrawImg(context: Context, list: List<LuckyDrawInfo>) {
    val drawListSize = list.size
    // An empty list returns here, before 360f / size is taken, so no slot angle is computed and
    // nothing is drawn.
    if (drawListSize == 0) return

    // Each item gets an equal slice, and index 0 sits at the top. With 8 items rotation is 45°, so
    // item 3 is turned 135° clockwise.
    val rotation = 360f / drawListSize
    val bitmapMap = remember { mutableStateMapOf<Int, Bitmap>() }

    // Keyed on list: when a new list arrives, the old effect's onDispose empties bitmapMap so old
    // icons are not drawn in the new slots. LaunchedEffect(list) below then refills it.
    DisposableEffect(list) {
        onDispose { bitmapMap.clear() }
    }

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val halfWidth = LocalDensity.current.run { maxWidth.toPx() / 2 }
        // Icons are 30% of half the available width. For a 936 px wide box, halfWidth is 468 and
        // imgSize is 140 px, truncated by toInt.
        val imgSize = (halfWidth * 0.3f).toInt()

        LaunchedEffect(list) {
            list.forEachIndexed { index, bean ->
                val request = ImageRequest.Builder(context)
                    .data(bean.icon).build()

                // execute suspends until each image is loaded, so icons are fetched one after
                // another in list order. Each drawable is scaled to an imgSize square.
                context.imageLoader.execute(request).drawable?.toBitmap(imgSize, imgSize)
                    ?.apply {
                        // Counter-rotate the icon so it stays upright once the canvas rotates its slot
                        val matrix = Matrix().apply { postRotate(index * -rotation) }
                        // With a matrix, createBitmap returns the bounding box of the rotated
                        // image. For angles that are not multiples of 90°, the result is therefore
                        // larger than imgSize: a 140 px square at -45° becomes about 198 px. The
                        // Canvas sizes its rect from bitmap.width and height, so the larger box is
                        // what gets drawn.
                        bitmapMap[index] = Bitmap.createBitmap(this, 0, 0, imgSize, imgSize, matrix, true)
                    }
            }
        }

        Canvas(modifier = Modifier.fillMaxSize()) {
            drawContext.canvas.apply {
                val centerW = size.width / 2
                val centerH = size.height / 2
                val paint = Paint().asFrameworkPaint().apply {
                    isAntiAlias = true
                }
                // Iterating the map rather than the list draws only the icons loaded so far. Each
                // key is the item's index, which picks its slot angle.
                bitmapMap.forEach {
                    // save/restore brackets each rotation so the next slot starts from an
                    // unrotated canvas instead of adding angles.
                    nativeCanvas.save()
                    nativeCanvas.rotate(it.key * rotation, centerW, centerH)
                    val bitmap = it.value
                    // The rect is centred horizontally, and vertically on a point at 55% of
                    // centerH from the top. On a 936 px canvas that is y ≈ 257, about 211 px above
                    // centre and closer to the centre than the labels DrawText places at 35%.
                    val rectF = RectF(
                        centerW - bitmap.width / 2,
                        (centerH * 0.55 - bitmap.height / 2).toFloat(),
                        bitmap.width / 2 + centerW,
                        (centerH * 0.55 + bitmap.height / 2).toFloat()
                    )
                    nativeCanvas.drawBitmap(bitmap, null, rectF, paint)
                    nativeCanvas.restore()
                }
            }
        }
    }
}

/**
 * Paints each item's label in its slot, using the same angle split as DrawImg so that label and
 * icon line up.
 */
@Composable
private fun DrawText(list: List<LuckyDrawInfo>) {
    val drawListSize = list.size
    if (drawListSize == 0) return

    val rotation = 360f / drawListSize
    // Converted here during composition, where LocalDensity can be read. Inside the Canvas, the
    // DrawScope's own density serves 1.dp.toPx().
    val textSizePx = with(LocalDensity.current) { 15.sp.toPx() }
    Canvas(modifier = Modifier.fillMaxSize()) {
        drawContext.canvas.apply {
            val centerW = size.width / 2
            val centerH = size.height / 2

            val paint = Paint().asFrameworkPaint().apply {
                isAntiAlias = true
                style = android.graphics.Paint.Style.FILL_AND_STROKE
                textSize = textSizePx
            }

            for (i in 0 until drawListSize) {
                // An exception thrown while drawing one slot is caught here, and the loop moves on
                // to the next slot.
                runCatching {
                    nativeCanvas.save()
                    nativeCanvas.rotate(i * rotation, centerW, centerH)
                    paint.color = Color.White.toArgb()
                    paint.strokeWidth = 1.dp.toPx()
                    // Type 3 adds a minutes suffix: number 5 with type 3 reads "5 min", and with
                    // any other type just "5".
                    val text = "${list[i].number}" + if (list[i].type == 3) " min" else ""
                    // x subtracts half the measured width so the text is centred on the vertical
                    // axis. y is the baseline at 35% of centerH from the top, nearer the rim than
                    // the icons.
                    nativeCanvas.drawText(text, centerW - paint.measureText(text) / 2, centerH * 0.35f, paint)
                    nativeCanvas.restore()
                }
            }
        }
    }
}

/**
 * Full-screen lucky-draw dialog. rotateAnim is animated elsewhere; this composable only reads its
 * value to turn the wheel. The button, its label and the retry dialog all follow the view model's
 * states.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun LuckyDrawDialog(
    drawViewModel: LuckyDrawViewModel,
    rotateAnim: Animatable<Float, AnimationVector1D>,
    context: Context = LocalContext.current,
    onDismissCallback: () -> Unit
) {
    // The whole screen is covered with black at 80% alpha behind the dialog content.
    ConstraintLayout(modifier = ia.h(
        Modifier
            .fillMaxSize()
            .background(SolidColor(Color.Black), alpha = 0.8f)
    ) {},
        content = {
            ia.c(
                painterResource(R.drawable.bg_luckydraw),
                Modifier
                    .fillMaxWidth()
                    .constrainAs(createRef()) {
                        this.centerTo(parent)
                    }
            )
            DialogGlow()
            val drawState by remember { drawViewModel.luckyDrawState }
            val rsState by remember { drawViewModel.uiState }
            val countDownState by remember { drawViewModel.countDownState }
            val showAd by remember { derivedStateOf { rsState.canDraw && !rsState.isLoading && !rsState.showReward && !countDownState.isCountDown } }
            val (discRef, titleRef) = createRefs()

            //Animated
            val animatedShow = remember { mutableStateMapOf<String, Boolean>() }
            LaunchedEffect(key1 = Unit) {
                // LoadInfo is sent once, on first composition. The delays then stagger the reveal:
                // the disc appears at 300 ms, the title at 500 ms, and the button and close button
                // at 700 ms.
                drawViewModel.onAction(LuckyDrawAction.LoadInfo)
                delay(300)
                animatedShow["disc"] = true
                delay(200)
                animatedShow["title"] = true
                delay(200)
                animatedShow["button"] = true
            }

            AnimatedVisibility(visible = animatedShow["title"] ?: false,
                enter = scaleIn(),
                modifier = Modifier.constrainAs(titleRef) {
                    // Bias 0.9 places the title in the gap between the screen top and the disc,
                    // 90% of the way down toward the disc.
                    this.linkTo(parent.top, discRef.top, bias = 0.9f)
                    this.centerHorizontallyTo(parent)
                }
            ) {
                ia.c(painterResource(id = R.drawable.luckydraw_title), Modifier)
            }

            AnimatedVisibility(visible = animatedShow["disc"] ?: false,
                enter = scaleIn(),
                modifier = Modifier.constrainAs(discRef) {
                    this.centerHorizontallyTo(parent)
                    this.centerVerticallyTo(parent)
                }
            ) {
                // Fixed 312 dp disc. DrawImg's imgSize and the slot positions in both painters are
                // derived from this size.
                Box(
                    modifier = Modifier.size(312.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The rotation is applied in the graphics layer, so the wheel image, labels
                    // and icons turn together. The pointer sits outside this Box and stays fixed.
                    Box(
                        modifier = Modifier.fillMaxSize().paint(painterResource(id = R.drawable.luckydraw_wheel))
                            .graphicsLayer { rotationZ = rotateAnim.value }
                    ) {
                        // Items are read straight from luckyDrawState.value, so a new list
                        // recomposes both painters and resets their list-keyed effects.
                        DrawText(list = drawViewModel.luckyDrawState.value.items)
                        DrawImg(context = context, list = drawViewModel.luckyDrawState.value.items)
                    }
                    ia.c(
                        painterResource(id = R.drawable.luckydraw_wheel_pointer),
                        Modifier
                            .width(96.dp)
                            .height(97.dp)
                            .align(Alignment.Center)
                    )
                }
            }

            AnimatedVisibility(visible = animatedShow["button"] ?: false,
                enter = scaleIn(),
                modifier = Modifier.constrainAs(createRef()) {
                    this.linkTo(discRef.bottom, parent.bottom, bias = 0.2f)
                    this.centerHorizontallyTo(parent)
                }
            ) {
                // The button is enabled only while showAd holds: canDraw is set, nothing is
                // loading, no reward is shown and no countdown is running. Its click hands three
                // callbacks to RewardedAdLauncher.show, which in order send CanDraw(true), Draw
                // with todayNum, and CanDraw(false).
                TrapezoidButton(enabled = showAd, onClick = {
                    RewardedAdLauncher.show(
                        context,
                        {
                            drawViewModel.onAction(LuckyDrawAction.CanDraw(true))
                        },
                        {
                            // drawState is a delegated property, so todayNum is read when this
                            // callback runs, not when the button was composed.
                            drawViewModel.onAction(LuckyDrawAction.Draw(drawState.todayNum))
                        },
                        {
                            drawViewModel.onAction(LuckyDrawAction.CanDraw(false))
                        }
                    )
                }) {
                    // In this state the button shows only LoadingUi, with no icon or text.
                    if (rsState.isLoading) {
                        LoadingUi(Modifier)
                    } else {
                        // The ad icon is hidden during a countdown. Otherwise icon_ad_1 marks an
                        // enabled button and icon_ad a disabled one.
                        if (!countDownState.isCountDown) ia.c(
                            painterResource(id = if (showAd) R.drawable.icon_ad_1 else R.drawable.icon_ad),
                            Modifier
                                .padding(end = 5.dp)
                                .width(31.dp),
                        )
                        // For example, a countdown at 12 shows "12S". With no countdown, canDraw
                        // false, todayNum 2 and maxCount 5, it shows "2/5".
                        Text(
                            text = when {
                                // A running countdown takes precedence. Otherwise the text shows
                                // todayNum/maxCount, except that it is blank when rsState.canDraw
                                // holds and maxCount is 0.
                                countDownState.isCountDown -> "${countDownState.countDownNum}S"
                                !rsState.canDraw -> "${drawState.todayNum}/${drawState.maxCount}"
                                drawState.maxCount != 0 -> "${drawState.todayNum}/${drawState.maxCount}"
                                else -> ""
                            },
                            color = if (showAd) ColorPalette.colorFFEA00 else ColorPalette.color669FDD,
                            fontSize = 24.sp,
                        )
                    }
                }
            }
            AnimatedVisibility(visible = animatedShow["button"] ?: false,
                enter = scaleIn(),
                modifier = Modifier.constrainAs(createRef()) {
                    // Pinned 7 dp in from the right edge and 8 dp below the title's top, so it
                    // follows the title's position. It appears together with the main button.
                    this.end.linkTo(parent.end, 7.dp)
                    this.top.linkTo(titleRef.top, 8.dp)
                }
            ) {
                // Closing only calls onDismissCallback and sends no LuckyDrawAction.
                CloseButton { onDismissCallback() }
            }

            if (rsState.showDialog) {
                // Shown while uiState.showDialog holds, with a message chosen from errorCode.
                RetryDialog(
                    retryMessage(rsState.errorCode),
                    {
                        // The order matters here: LuckyDrawAction.Draw with the current todayNum is
                        // sent before LuckyDrawAction.ShowDialog(false).
                        drawViewModel.onAction(LuckyDrawAction.Draw(drawState.todayNum))
                        drawViewModel.onAction(LuckyDrawAction.ShowDialog(false))
                    },
                    {
                        // This callback only hides the dialog and sends no draw.
                        drawViewModel.onAction(LuckyDrawAction.ShowDialog(false))
                    }
                )
            }
        })
}
