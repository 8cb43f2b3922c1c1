/*
 * Draws a 53dp-wide vertical bar of tappable icon buttons, each with a label and an optional
 * badge. FunctionBar lays out the items in a fixed order: gift box, lucky draw, shop, task,
 * upgrade, and, only when SettingsFlags.advancedLevel() is not -1, advanced activation. CommonItem
 * turns a type string into an icon, bottom padding, icon width and label, and hands that same
 * string to its click callback. Badge visibility comes from lambdas that read the view models'
 * state; shop and upgrade pass objects that return false. A click on the advanced item either
 * posts an AppEvent or navigates, depending on SettingsFlags.advancedActivated().
 */
package androidx.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.ui.luckydraw.viewmodel.LuckyDrawViewModel
import com.talmetix.planetevolution.ui.main.viewmodel.MainViewModel
import com.talmetix.planetevolution.ui.taskandplanet.task.TaskViewModel

/**
 * An unknown type still renders: it gets the bt_level icon, 0dp padding, 37dp width and the
 * lucky_draw label.
 */
@Composable
private fun CommonItem(
    type: String,
    showBadge: () -> Boolean,
    onClick: (String) -> Unit,
) {
    // Read so that the item recomposes when this state changes
    ComposeStateHolder.refreshState().value

    // "activate_advanced" and any unmatched type share the same bt_level icon.
    val icon: Painter = painterResource(
        id = when (type) {
            "lucky_draw" -> R.mipmap.bt_luckdraw
            "shop" -> R.mipmap.bt_shop
            "task" -> R.mipmap.bt_task
            "upgrade" -> R.mipmap.bt_upgrade
            "gift_box" -> R.mipmap.bt_gift
            "activate_advanced" -> R.mipmap.bt_level
            else -> R.mipmap.bt_level
        }
    )

    // Lifts the icon by this many dp above the bottom edge; for example, "shop" sits 3dp higher
    // and "task" not at all.
    val paddingBottom = when (type) {
        "lucky_draw" -> 1
        "shop" -> 3
        "gift_box" -> 2
        else -> 0
    }

    // Icon widths in dp, set per type; for example, "shop" is 38dp and "activate_advanced" 34dp.
    val widthIcon = when (type) {
        "lucky_draw" -> 35
        "upgrade" -> 37
        "shop" -> 38
        "task" -> 36
        "gift_box" -> 37
        "activate_advanced" -> 34
        else -> 37
    }

    // The whole Box, label included, is the tap target, and it reports its type string so a single
    // callback can route every item.
    Box(
        Modifier
            .padding(top = 7.dp)
            .clickable(
                onClick = { onClick(type) }
            ), contentAlignment = Alignment.TopStart
    ) {
        // Icon and label both anchor at BottomCenter and overlap, so paddingBottom is the only
        // thing shifting the icon relative to the label.
        Image(
            painter = icon,
            contentScale = ContentScale.Fit,
            contentDescription = null,
            modifier = Modifier
                .padding(bottom = paddingBottom.dp)
                .align(Alignment.BottomCenter)
                .width(widthIcon.dp)
        )

        // The predicate is invoked on every composition of this item rather than evaluated once by
        // the caller.
        if (showBadge()) {
            // A 12dp badge at the top centre, moved 11dp right; absoluteOffset keeps that shift to
            // the right even in right-to-left layouts.
            Image(
                painter = painterResource(id = 2131230803),
                contentScale = ContentScale.Fit,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .absoluteOffset(x = 11.dp)
                    .width(12.dp)
            )
        }

        // The label is capped at 49dp so it fits inside the 53dp bar; its dark backing keeps it readable
        // over its icon.
        Text(
            when (type) {
                "upgrade" -> stringResource(id = R.string.upgrade)
                "shop" -> stringResource(id = R.string.shop)
                "task" -> stringResource(id = R.string.task)
                "gift_box" -> stringResource(id = R.string.gift_box)
                "activate_advanced" -> "PREMIUM"
                else -> stringResource(id = R.string.lucky_draw)
            },
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .widthIn(max = 49.dp)
                .background(Color.Black.copy(alpha = 0.5f)),
            fontSize = 10.sp,
            color = Color.White
        )

        // The bt_jm marker appears only on the advanced item and only while activation is on.
        if (SettingsFlags.advancedActivated().value && type == "activate_advanced") {
            Image(
                painter = painterResource(id = R.mipmap.bt_jm),
                contentScale = ContentScale.Fit,
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 6.dp)
                    .align(Alignment.TopEnd)
                    .width(20.dp),
            )
        }
    }
}

/**
 * onNavigate receives the tapped item's type string, except for the advanced item once it is
 * activated.
 */
@Composable
fun FunctionBar(
    modifier: Modifier,
    onNavigate: (String) -> Unit,
    model: MainViewModel,
    luckyDrawViewModel: LuckyDrawViewModel,
    taskViewModel: TaskViewModel,
) {
    // The caller's modifier comes first, and the bar's width and top padding are appended after
    // it.
    Column(
        modifier
            .width(53.dp)
            .padding(top = 9.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CommonItem(
            "gift_box",
            showBadge = { model.uiState.value.giftBoxDot },
            onClick = onNavigate
        )
        // Badge shown while today's draws are below the maximum; for example, todayNum 2 with
        // maxCount 3 shows it, and 3 with 3 hides it.
        CommonItem(
            "lucky_draw",
            showBadge = {
                luckyDrawViewModel.luckyDrawState.value.todayNum <
                    luckyDrawViewModel.luckyDrawState.value.maxCount
            },
            onClick = onNavigate
        )

        CommonItem("shop", FalseLambdaShop, onClick = onNavigate)

        // Either a daily-task dot or an achievement dot is enough to show the badge.
        CommonItem(
            "task",
            showBadge = {
                taskViewModel.taskState.value.dayTaskDot ||
                    taskViewModel.taskState.value.achievementTasksDot
            },
            onClick = onNavigate
        )

        CommonItem("upgrade", FalseLambdaUpgrade, onClick = onNavigate)
        // The advanced item is omitted only when advancedLevel is exactly -1.
        if (SettingsFlags.advancedLevel().value != -1) {
            // The trailing lambda is onClick; this item gets no badge, and its activated state is
            // shown by the bt_jm marker instead.
            CommonItem("activate_advanced", FalseLambdaActivate) {
                // Once activated, a click posts a deactivation event instead of calling
                // onNavigate.
                if (SettingsFlags.advancedActivated().value) {
                    AppEventBus.post(AppEvent.Activation(ActivationState(false)))
                } else {
                    onNavigate("activate_advanced")
                }
            }
        }
    }
}
