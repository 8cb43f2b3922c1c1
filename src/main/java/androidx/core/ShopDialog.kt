/*
 * Builds a full-screen shop overlay in Compose. On first composition it dispatches a load action
 * to the shop view model. It then lays out a header image, decoration, title, close button and a
 * scrolling list of SKU cards in one ConstraintLayout. The list and each card read the view
 * model's skus and uiState directly, so the view model holds the shared state and every purchase
 * goes back through model.dispatch. Cards pick their background, icon and button look from
 * goodsType and goodsUseType, and use-type-1 cards gate buying on a counter and the loading flag
 * and buy through a reward video.
 */
package androidx.core

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.http.bean.shop.ShopSku
import com.talmetix.planetevolution.ui.shop.viewmodel.ShopViewModel

@Composable
fun ShopDialog(onDismissCallback: () -> Unit, model: ShopViewModel = hiltViewModel()) {
    // Keyed on Unit, so the load is dispatched once when the dialog enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        model.dispatch(ShopAction.Load)
    }

    // The dimmed backdrop gets an empty click handler, so tapping it does nothing and dismissal
    // goes only through the close button.
    ConstraintLayout(
        Modifier.fillMaxSize().background(SolidColor(Color.Black), alpha = 0.8f)
            .clickableNoIndication(onClick = {})
    ) {
        Image(
            painterResource(R.drawable.ic_shop_top_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().constrainAs(createRef()) {
                top.linkTo(parent.top)
            }
        )

        ShopDialogDecoration()

        // Remembers the view model's uiState and reads it through a property delegate, so every
        // use of state below sees its current value.
        val state by remember {
            model.uiState
        }

        val (title, list) = createRefs()

        ShopListContent(
            Modifier.constrainAs(list) {
            // The negative margin pulls the list 20dp up under the title image. The title is
            // declared after the list, so it draws on top where the two overlap.
            top.linkTo(title.bottom, margin = (-20).dp)
            bottom.linkTo(parent.bottom)
            centerHorizontallyTo(parent)
            // Both dimensions fill the space between the title and the parent bottom, and
            // wrapContentWidth then centres the narrower list inside that width.
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }.wrapContentWidth(), model)

        Image(
            painterResource(R.drawable.ic_shop_title),
            contentDescription = null,
            modifier = Modifier.constrainAs(title) {
                centerVerticallyTo(parent, 0.05f)
                centerHorizontallyTo(parent)
            }.width(217.dp))

        CloseButton(Modifier.constrainAs(createRef()) {
            start.linkTo(title.end, margin = 9.dp)
            bottom.linkTo(title.bottom, margin = 42.dp)
        }, onDismissCallback)

        val retryData = state.retryData
        // The retry dialog shows only when retryData exists and canRetry is true. Both buttons end
        // by dispatching Result(null), and confirm first re-dispatches Buy for the stored sku,
        // read from state at click time.
        if (retryData?.canRetry == true) {
            RetryDialog(retryData.errorMessage, {
                state.retryData?.let {
                    model.dispatch(ShopAction.Buy(it.sku))
                }
                model.dispatch(ShopAction.Result(null))
            }, {
                model.dispatch(ShopAction.Result(null))
            })
        }
    }
}

@Composable
private fun ShopListContent(
    modifier: Modifier, model: ShopViewModel, context: Context = LocalContext.current
) {
    val goods = remember {
        model.skus
    }
    LazyColumn(
        modifier = modifier.padding(vertical = 10.dp),
        contentPadding = PaddingValues(vertical = 11.5.dp)
    ) {
        // Items are keyed by goodsId, so remembered per-item state follows the SKU when the list
        // changes. The goodsId values must be unique, because LazyColumn rejects duplicate keys.
        items(
            goods.size, {
                goods[it].goodsId
            },
            contentType = { null }) { index ->
            ShopListItem(goods[index], model, index, context)
        }
    }
}

@Composable
private fun ShopListItem(sku: ShopSku, model: ShopViewModel, index: Int, context: Context) {
    val bg = painterResource(
        when (sku.goodsType) {
            1 -> R.drawable.bg_vip_card
            2 -> R.drawable.bg_ad_card
            else -> R.drawable.bg_normal_card
        }
    )
    // Each card is shifted up by 12dp per index, so the cards overlap: index 0 stays at 0dp and
    // index 3 moves to -36dp. The offset does not change the measured 350x85dp size.
    ConstraintLayout(
        Modifier.absoluteOffset(y = (index * -12).dp).paint(bg, contentScale = ContentScale.FillWidth)
            .size(350.dp, 85.dp)) {
        val (goodsIcon, buyButton) = createRefs()

        val image = rememberAsyncImagePainter(
            ImageRequest.Builder(LocalContext.current).data(sku.goodsIcon).build()
        )
        Image(
            painter = image,
            contentDescription = null,
            modifier = Modifier.width(
                when (sku.goodsUseType) {
                    1, 3 -> 33.dp
                    else -> 26.dp
                }
            ).constrainAs(goodsIcon) {
                start.linkTo(parent.start, margin = 33.dp)
                centerVerticallyTo(parent)
            }
        )

        // Recomputed when currentVodNum changes, and derivedStateOf also re-evaluates when the
        // loading flag it reads changes. With price "5", a count of 3 while not loading gives true
        // and a count of 5 gives false. A null price becomes 0, so the check is always false.
        val canBuy = remember(sku.currentVodNum) {
            derivedStateOf {
                if (sku.goodsUseType == 1) {
                    sku.currentVodNum < (sku.goodsPrice?.toInt() ?: 0) && !model.uiState.value.loading
                } else {
                    true
                }
            }
        }

        CommonButton(
            modifier = Modifier.constrainAs(buyButton) {
                centerVerticallyTo(parent)
                end.linkTo(parent.end, margin = 18.dp)
            },
            enabled = canBuy.value,
            style = if (sku.goodsType == 1 || sku.goodsUseType == 1) {
                2
            } else {
                4
            },
            onClick = {
                if (sku.goodsUseType == 1) {
                    // Use type 1 dispatches Buy only from the reward callback. Other types
                    // dispatch Buy at once with false as the second argument.
                    context.showRewardVideo(onReward = { model.dispatch(ShopAction.Buy(sku)) })
                } else {
                    model.dispatch(ShopAction.Buy(sku, false))
                }
            }) {
            // The spinner replaces the icon and label only on use-type-1 cards, so other cards
            // look the same while loading.
            if (model.uiState.value.loading && sku.goodsUseType == 1) {
                LoadingUi(Modifier)
            } else {
                Image(
                    painterResource(
                        when (sku.goodsUseType) {
                            1 -> if (canBuy.value) R.drawable.icon_callen_light else R.drawable.icon_callen_dark
                            2 -> R.drawable.icon_bz_adv
                            else -> R.drawable.icon_diam
                        }
                    ),
                    contentDescription = null,
                    modifier = Modifier.padding(end = 6.dp).width(
                        when (sku.goodsUseType) {
                            1 -> 24.dp
                            2 -> 26.dp
                            else -> 24.dp
                        }
                    )
                )
                Text(
                    if (sku.goodsUseType == 1) "${sku.currentVodNum}/${sku.goodsPrice}" else sku.goodsPrice
                        ?: "",
                    color = if (sku.goodsUseType == 1) {
                        if (canBuy.value) ColorPalette.swatchH else ColorPalette.swatchF
                    } else Color.White,
                    fontSize = 17.sp
                )
            }
        }
        // goodsType 1 and 2 show the raw goodsNum. Other types format it with
        // MoneyFormatter.formatSpeed and append the localized points label.
        val numText = when (sku.goodsType) {
            1, 2 -> {
                "+${sku.goodsNum}"
            }
            else -> {
                "+${MoneyFormatter.formatSpeed(sku.goodsNum.toDouble())} ${stringResource(R.string.common_title_points)}"
            }
        }

        AutoSizeLayeredStrokesText(
            numText,
            Modifier.padding(start = 8.dp).constrainAs(createRef()) {
                // Bias 0 keeps the text at the icon end of the gap between the icon and the
                // button. preferredWrapContent lets it wrap its content but shrink to fit that
                // gap.
                linkTo(goodsIcon.end, buyButton.start, startMargin = 8.dp, endMargin = 5.dp, bias = 0f)
                width = Dimension.preferredWrapContent
                centerVerticallyTo(parent)
            },
            color = Color.White,
            textAlign = TextAlign.Start,
            fontWeight = FontWeight.Bold,
            fontSize = 24.sp,
            strokes = arrayOf(Pair(3.dp, ColorPalette.swatchE))
        )
    }
}
