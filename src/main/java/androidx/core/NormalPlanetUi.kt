/*
 * Renders a scrollable list of building rows. Each row shows a level, its income and an action
 * button whose mode depends on that level, the current maximum level and the balance.
 * NormalContent reads the maximum from ActivityTimerState, opens the list near it, and gives each
 * NormalItem providers for its own level and for that maximum. NormalItem computes a button state,
 * draws the row and reports taps through onAction with code 1, 2 or 3. NormalContent maps those
 * codes to view-model actions; for code 3 it first checks for a free slot and asks for
 * confirmation.
 */
package androidx.core

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.ui.taskandplanet.planet.BuildingViewModel

/**
 * Hosts the list and owns the dispatch of row actions, so rows never call the view model directly.
 */
@Composable
fun NormalContent(viewModel: BuildingViewModel, context: Context = LocalContext.current) {
    // Seeded once from the shared level state, because remember has no key; later changes reach it
    // only through the effect below.
    var maxLevel by remember {
        mutableStateOf(ActivityTimerState.levelState.value)
    }

    val state = ActivityTimerState.levelState
    // Restarts whenever the level value changes and copies it into maxLevel, so every row's
    // maxProvider sees the new maximum.
    LaunchedEffect(state.value) {
        // 当 LevelState 变化时，更新 maxLevel
        maxLevel = state.value
    }
    // The initial index is used only when the list state is first created, so later changes to
    // maxLevel do not scroll the list. With maxLevel 10 the list opens at index 4; with maxLevel 3
    // it opens at 0.
    val listState = rememberLazyListState(
        initialFirstVisibleItemIndex = if (maxLevel - 6 > 0) maxLevel - 6 else 0
    )

    "滑动优化   -------> listState:" + listState.isScrollInProgress


    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(vertical = 10.dp),
        state = listState,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Each id is both the item key and the value handed to the row as its level, so ids must
        // be unique, since LazyColumn rejects duplicate keys. The key also ties each row's
        // remembered state to its id rather than to its position.
        val listType = viewModel.getBuildingIds()
        items(
            count = listType.size,
            key = { index -> listType[index] },
            contentType = { null }
        ) { index ->
            // 传入 lambda，Item 内部会在 Composition 阶段调用并订阅
            val itemType = listType[index]
            NormalItem(
                levelProvider = { itemType },
                maxProvider = { maxLevel },
                onAction = { buildingType, actionType, data ->
                    when (actionType) {
                        // Code 1 comes from a buy tap, and the code itself is forwarded as the
                        // second argument.
                        1 -> viewModel.handleAction(PlanetAction.Buy(buildingType, actionType))
                        // Code 2 carries, in data, the reward amount that the row computed.
                        2 -> viewModel.handleAction(PlanetAction.Reward(buildingType, data))
                        3 -> {
                            // Placement needs a free slot in the house list; when there is none,
                            // the dialog is skipped and a toast is shown instead.
                            if (BoardUtils.hasEmptySlot(GameHolder.getInstance().houseList)) {
                                DialogHelper.showConfirm(
                                    context,
                                    onCancel = { isChecked ->
                                        if (isChecked) {
                                            // Only a cancel with the box ticked changes the check
                                            // flag. Confirm and the no-hint-today choice both set
                                            // it to true, and only confirm dispatches Place.
                                            ActivityTimerState.setCheckEnabled(false)
                                        }
                                    },
                                    onConfirm = {
                                        ActivityTimerState.setCheckEnabled(true)
                                        viewModel.handleAction(PlanetAction.Place(buildingType))
                                    },
                                    onNoHintToday = {
                                        ActivityTimerState.setCheckEnabled(true)
                                    },
                                )
                            } else {
                                ToastUtils.show(context.getString(R.string.game_no_place))
                            }
                        }
                    }
                }
            )
        }
    }
}

/**
 * Draws one building row. The level and the maximum are read through the providers at each use,
 * and buttonState is derived from them on every composition.
 */
@Composable
fun NormalItem(
    levelProvider: () -> Int,
    maxProvider: () -> Int,
    onAction: (Int, Int, Int) -> Unit
) {
    // These remember calls have no keys. The values are read once per row and change afterwards
    // only through the refresh effect below.
    var listLevel by remember { mutableStateOf(AppPrefs.getLevelBuyCount(levelProvider())) }
    // Price of the next purchase, derived from the stored buy count and the level; the effect
    // keyed on listLevel keeps it in step.
    var getTransLevelState by remember {
        mutableStateOf(
            LevelMath.getPrice(
                listLevel,
                levelProvider()
            )
        )
    }

    // Video unlock progress, shown as a count out of ten; the video button is offered only while
    // it is below 10.
    var afterADLevel by remember { mutableStateOf(AppPrefs.getLevelVideoUnlock(levelProvider())) }

    // Re-reads both stored values whenever the shared zeroState value changes, which lets values
    // saved after this row was composed reach it. It also runs once on entry, repeating the
    // initial reads.
    LaunchedEffect(ComposeStateHolder.zeroState.value) {
        afterADLevel = AppPrefs.getLevelVideoUnlock(levelProvider())
        listLevel = AppPrefs.getLevelBuyCount(levelProvider())
    }

    // Recomputes the price after the buy count changes, so the price and the count cannot drift
    // apart.
    LaunchedEffect(listLevel) {
        getTransLevelState = LevelMath.getPrice(listLevel, levelProvider())
    }

    // --- 状态计算 ---
    val buttonState = when {
        // Branches are checked in order. Once the maximum reaches 168, every row gets state 0
        // whatever the price. With maximum 20, levels 17 and up get 3. Level 16 gets 2 until
        // afterADLevel reaches 10, then 0. Levels 15 and below get 1 or 0 by comparing the price
        // with the balance.
        maxProvider() >= 168 -> 0
        levelProvider() >= maxProvider() - 3 -> 3
        levelProvider() == maxProvider() - 4 -> if (afterADLevel < 10) 2 else 0
        // A price equal to the balance is affordable.
        getTransLevelState > ActivityTimerState.getBalanceState().value -> 1  // 不可购买
        else -> 0  // 可购买
    }
    // Maps button state to an onAction code. State 0 sends 1, state 2 sends 3 (the placement
    // flow), and state 3 sends 2 with the reward amount. State 1 only shows a toast.
    val onClick: () -> Unit = {
        when (buttonState) {
            0 -> onAction(levelProvider(), 1, 0)
            1 -> ToastUtils.show(
                AppContextHolder.getString(R.string.upgrade_disabled_and_language_update_available)
            )
            2 -> onAction(levelProvider(), 3, 0)
            3 -> onAction(levelProvider(), 2, LevelMath.getRewardAmount(levelProvider()))
        }
    }

    // --- UI 绘制 ---
    Row(
        modifier = Modifier
            .padding(vertical = 5.dp)
            .background(ColorPalette.getCardColor(), RoundedCornerShape(10))
            .size(272.dp, 88.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // 左侧内容
        Row(
            modifier = Modifier
                .padding(start = 7.dp)
                .background(ColorPalette.getPanelColor(), RoundedCornerShape(10))
                .size(157.dp, 75.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The icon area takes 40% of the panel width and the text column takes the remaining
            // 60%.
            Box(
                modifier = Modifier.weight(0.4f),
                contentAlignment = Alignment.CenterEnd
            ) {
                Box(modifier = Modifier, contentAlignment = Alignment.Center) {
                    // 超过最大等级时显示锁图标
                    if (levelProvider() > maxProvider()) {
                        // Rows above the current maximum, such as level 21 with maximum 20, get
                        // the lock circle instead of the level icon.
                        Box(
                            modifier = Modifier
                                .size(50.dp)
                                .background(ColorPalette.getLockColor(), CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            Images(
                                painter = painterResource(id = R.drawable.ic_lock_circle),
                                modifier = Modifier
                                    .size(27.dp, 32.dp)
                            )
                        }
                    } else {
                        Images(
                            painter = painterResource(LevelIcons.getLevelIcon(LocalContext.current, levelProvider())),
                            modifier = Modifier
                                .width(50.dp)
                        )
                    }
                }
            }
            // Income reads ??? for the same rows whose button is replaced by the ad text below:
            // levels above maximum minus 2 while the maximum is under 168.
            Column(
                modifier = Modifier
                    .weight(0.6f)
                    .padding(top = 0.dp, bottom = 0.dp, start = 0.dp, end = 15.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top // 让子元素自然排列
            ) {
                // 1. 等级文字 (Lv.XX)
                Text(
                    text = "Lv." + levelProvider().toString(),
                    color = Color(0xFFFFFFFF),
                    fontSize = 13.3.sp
                )
                // 2. 钱袋图标 + 收益 (Row)，图标和数字垂直居中对齐
                Row(
                    modifier = Modifier
                        .padding(top = 3.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // 图标
                    Images(
                        painter = painterResource(id = R.drawable.crate_money),
                        modifier = Modifier
                            .padding(end = 3.dp)
                            .width(15.dp)
                    )
                    // 收益文字
                    Text(
                        text = if ((levelProvider() > maxProvider() - 2) && maxProvider() < 168) "???" else "$" + MoneyFormatter.formatSpeed(
                            LevelMath.getIncome(levelProvider())
                        ) + "/s",
                        color = ColorPalette.getHighlightColor(),
                        fontSize = 13.3.sp,
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )
                }
            }

        }
        // 右侧价格/按钮区
        if (levelProvider() > maxProvider() - 2 && maxProvider() < 168) {
            // Replaces the button for levels above maximum minus 2 while the maximum is under 168.
            // Of the rows in state 3, only levels at maximum minus 3 and minus 2 actually get a
            // button; with maximum 20, those are 17 and 18.
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // The format argument is the level plus 2, capped at 168, so level 19 shows 21 and
                // level 167 shows 168.
                Text(
                    text = stringResource(R.string.watch_ad_text, (if ((levelProvider() + 2) > 168) 168 else (levelProvider() + 2))),
                    color = ColorPalette.getHighlightColor(),
                    fontSize = 14.4.sp
                )
                Text(
                    text = stringResource(R.string.watch_ad_text1),
                    color = Color(0xFFFFFFFF),
                    fontSize = 14.4.sp
                )
            }
        } else {
            // Button state maps to the trapezoid style: state 0 uses style 4, while states 1, 2
            // and 3 keep their own number.
            TrapezoidButton(
                modifier = Modifier.padding(start = 7.dp),
                width = 108.dp,
                height = 52.dp,
                type = when (buttonState) {
                    0 -> 4
                    1 -> 1
                    2 -> 2
                    else -> 3
                },
                onClick = onClick,
                content = {
                    // 图标
                    when (buttonState) {
                        // Only the video and reward states get a leading icon; the two price
                        // states show text alone, with extra horizontal padding instead.
                        2 -> Images(
                            painter = painterResource(id = R.drawable.ic_video),
                            modifier = Modifier
                                .padding(end = 5.dp)
                                .width(24.dp)
                        )

                        3 -> Images(
                            painter = painterResource(id = R.drawable.ic_red_dousetu),
                            modifier = Modifier
                                .padding(end = 5.dp)
                                .width(27.dp)
                        )
                    }

                    // 文字
                    val label = when (buttonState) {
                        // States 0 and 1 both show the price; state 1 differs only in button style
                        // and in what a tap does.
                        0 -> "$" + MoneyFormatter.formatSpeed(getTransLevelState)
                        1 -> "$" + MoneyFormatter.formatSpeed(getTransLevelState)
                        // Video progress reads as a count out of ten, for example 3/10.
                        2 -> "$afterADLevel/10"
                        // Computed with the same call as in onClick, so the label matches the
                        // amount sent with code 2.
                        3 -> LevelMath.getRewardAmount(levelProvider()).toString()
                        else -> ""
                    }

                    Text(
                        text = label,
                        modifier = Modifier.padding(
                            horizontal = if (buttonState == 0 || buttonState == 1) 13.dp else 0.dp
                        ),
                        color = Color.White,
                        fontSize = 14.42.sp
                    )
                }
            )
        }
    }
}
