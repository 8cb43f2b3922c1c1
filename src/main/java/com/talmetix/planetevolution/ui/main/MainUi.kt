/*
 * Builds the main screen as a navigation host plus a top bar, function bar and side panel. The
 * host starts on the game page, and every other route is a full-width dialog. The three view
 * models are shared by the effects, the dialogs and the bars, so the lucky-draw and task dialogs
 * use the same instances as the function bar. Effects react to global holders: an event-bus status
 * resets dialog, lucky-draw and task state, and a number in ComposeStateHolder opens a route.
 * Lucky-draw spin state drives a rotation animation that ends by posting a reward event.
 */
package com.talmetix.planetevolution.ui.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.rememberNavController
import com.talmetix.planetevolution.compose.navigation.NavHost
import com.talmetix.planetevolution.ui.game.GamePage
import com.talmetix.planetevolution.ui.giftbox.GiftBoxDialog
import com.talmetix.planetevolution.ui.luckydraw.LuckyDrawDialog
import com.talmetix.planetevolution.ui.luckydraw.viewmodel.LuckyDrawViewModel
import com.talmetix.planetevolution.ui.main.viewmodel.MainViewModel
import com.talmetix.planetevolution.ui.publicity.PublicityDialog
import com.talmetix.planetevolution.ui.taskandplanet.task.TaskViewModel
import androidx.core.BuildingDialog
import androidx.core.DialogState
import androidx.core.FunctionBar
import androidx.core.ShopDialog
import androidx.core.SettingDialog
import androidx.core.TaskDialog
import androidx.core.TopBar
import androidx.core.SidePanel
import androidx.core.UpgradeDialog
import androidx.core.ActivateDialog
import androidx.core.TaskEvent
import androidx.core.HouseEvent
import androidx.core.ComposeStateHolder
import androidx.core.SuccessDialogState
import androidx.core.EventBus
import androidx.core.Event
import androidx.core.NoticeBus
import androidx.core.NoticeEvent
import androidx.core.NavDialogProperties
import androidx.core.composable
import androidx.core.dialog
import androidx.core.navigateSingleTop

/**
 * Each view model parameter defaults to the Hilt-provided instance, and that one instance is
 * handed to every child that takes it.
 */
@Composable
fun MainUi(
    model: MainViewModel = hiltViewModel(),
    luckyDrawModel: LuckyDrawViewModel = hiltViewModel(),
    taskModel: TaskViewModel = hiltViewModel()
) {
    // Remembered so the back stack persists across recompositions; every dialog closes by calling
    // popBackStack on this controller.
    val navController = rememberNavController()

    // The key is the status read during composition, so the block reruns when that value changes.
    // Only status 1 runs the reset, which clears the dialog state, sends ExitScreen and an empty
    // task action, then posts ResetLoading.
    LaunchedEffect(EventBus.instance().state().value.status()) {
        if (EventBus.instance().state().value.status() == 1) {
            model.dispatchAction(DialogState.NoDialog)
            luckyDrawModel.sendEvent(HouseEvent.ExitScreen)
            taskModel.onAction(TaskEvent.Empty)
            EventBus.instance().post(Event.ResetLoading)
        }
    }

    // Request 1 opens activate_advanced, 2 opens lucky_draw and 3 opens task; any other value
    // opens nothing.
    LaunchedEffect(ComposeStateHolder.state.value) {
        when(ComposeStateHolder.state.value){
            1 -> {
                navController.navigateSingleTop("activate_advanced")
            }
            2 -> {
                navController.navigateSingleTop("lucky_draw")
            }
            3 -> {
                navController.navigateSingleTop("task")
            }
        }
        // Writing -1 consumes the request, so a later write of the same number changes the key
        // again and reopens the route.
        ComposeStateHolder.state.value = -1
    }

    DisposableEffect(Unit) {
        // Releases luckyDrawModel when MainUi leaves composition.
        onDispose { luckyDrawModel.release() }
    }

    // The rotation is shared with LuckyDrawDialog and is held here rather than in the dialog
    // route, so its value outlasts the dialog.
    val luckyAnim = remember { Animatable(0f) }
    val luckyUi   = remember { luckyDrawModel.uiState }
    val luckyList = remember { luckyDrawModel.luckyDrawState }

    // Restarts whenever spinning or the prize id changes. A restart cancels a running animateTo,
    // which throws and skips the reward and reset steps below.
    LaunchedEffect(luckyUi.value.isSpinning(), luckyUi.value.prizeId()) {
        val item = luckyList.value.items.firstOrNull { luckyUi.value.prizeId() == it.itemId }
        val index = luckyList.value.items.indexOf(item)
        // indexOf(null) yields -1 when no item matches the prize id, so an unknown prize or a
        // stopped spin leaves the wheel untouched.
        if(index==-1|| !luckyUi.value.isSpinning()) return@LaunchedEffect
        // 每格 60°，先多转 6 圈再停到中奖格
        val targetDeg = 360f * 6 + (360f - (60f * index))
        luckyAnim.animateTo(targetDeg, tween(3500, easing = FastOutSlowInEasing))
        if(!luckyAnim.isRunning){
            // 显示开奖弹窗
            if (item != null) {
                EventBus.instance().post(Event.ShowReward(SuccessDialogState(true,item.type,item.number)))
            }
            // These two events stop spinning and clear the prize, which changes the keys; the
            // relaunched effect then returns at the guard because spinning is false.
            luckyDrawModel.sendEvent(HouseEvent.Reset)
            luckyDrawModel.sendEvent(HouseEvent.Spin(false, -1))
            // Keeps the visible angle but drops whole turns, e.g. 2400 becomes 240. Without this,
            // the next target, which is always at least 2160°, might not lie several turns ahead.
            luckyAnim.snapTo( luckyAnim.value % 360f)
        }
    }

    // Dialog routes sit above home on the back stack, so popBackStack in each dismiss callback
    // returns to the destination below.
    NavHost (navController, startDestination = "home") {
        composable("home") {
            GamePage(
                onNavigateToRoute = { route ->
                    navController.navigateSingleTop(route)
                }
            )
        }
        dialog("building", dialogProperties = NavDialogProperties(usePlatformDefaultWidth = false)) {
            BuildingDialog(onDismissCallback = { navController.popBackStack() })
        }
        dialog(
            "publicity",
            dialogProperties = NavDialogProperties(
                dismissOnBackPress = false,
                usePlatformDefaultWidth = false,
                onBackPress = {
                    val msgId = NoticeBus.instance().state().value.msgId()
                    if (msgId == 12) {
                        // Only msgId 12 posts Dismiss to the notice bus before the pop.
                        NoticeBus.instance().post(NoticeEvent.Dismiss)
                        navController.popBackStack()
                    } else if (msgId !in 9..11) {
                        // msgId 为 9~11 时不响应返回
                        navController.popBackStack()
                    }
                }
            )
        ) {
            // Unlike back press, this closes the dialog for every msgId, including 9 to 11, and
            // posts Dismiss only for 12.
            PublicityDialog(onDismissCallback = {
                if(NoticeBus.instance().state().value.msgId()==12){
                    NoticeBus.instance().post(NoticeEvent.Dismiss)
                }
                navController.popBackStack()

            })
        }
        dialog("setting", dialogProperties = NavDialogProperties(usePlatformDefaultWidth = false)) {
            SettingDialog(onDismissCallback = { navController.popBackStack() })
        }
        dialog("gift_box", dialogProperties = NavDialogProperties(usePlatformDefaultWidth = false)) {
            GiftBoxDialog({navController.popBackStack()},mainModel = model)
        }
        dialog("lucky_draw", dialogProperties = NavDialogProperties(usePlatformDefaultWidth = false)) {
            // Resets the wheel to 0° each time the dialog enters composition, unless a spin is
            // still animating, so a running spin is not cut short.
            LaunchedEffect(Unit) { if (!luckyAnim.isRunning) luckyAnim.snapTo(0f) }
            LuckyDrawDialog(drawViewModel = luckyDrawModel,rotateAnim = luckyAnim,onDismissCallback = { navController.popBackStack() })
        }
        dialog("upgrade", dialogProperties = NavDialogProperties(usePlatformDefaultWidth = false)) {
            UpgradeDialog(
                onDismissCallback = { navController.popBackStack() },
                )
        }
        dialog("shop", dialogProperties = NavDialogProperties(usePlatformDefaultWidth = false)) {
            ShopDialog(
                onDismissCallback = { navController.popBackStack() },
            )
        }
        dialog("task", dialogProperties = NavDialogProperties(usePlatformDefaultWidth = false)){
            TaskDialog({ navController.popBackStack() }, taskModel)
        }
        dialog("activate_advanced", dialogProperties = NavDialogProperties(usePlatformDefaultWidth = false)) {
            ActivateDialog(onDismissCallback = { navController.popBackStack()},onClickCallback = {
                if(it== 1){
                    // Click value 1 closes this dialog first and then asks the main model for the
                    // user dialog. Value 2 opens lucky_draw over it, and any other value does
                    // nothing.
                    navController.popBackStack()
                    model.dispatchAction(DialogState.UserDialog(true))
                }else if(it == 2){
                    navController.navigateSingleTop("lucky_draw")
                }
            })
        }
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Top padding is the stored status bar height minus 18 dp, e.g. 40 gives 22 dp; a height
        // of 0 gives no padding.
        TopBar(modifier = Modifier
            .padding(
                top = (if (ComposeStateHolder.statusBarHeight.value != 0)
                    ComposeStateHolder.statusBarHeight.value - 18 else 0).dp
            )
            .fillMaxWidth(),
            model = model,
            commandState = { navController.navigateSingleTop("shop") }
        )
        // FunctionBar is aligned to the top end with an 8 dp inset, and SidePanel to the top start
        // 23 dp down, so both share one full-width row.
        Box(modifier = Modifier.fillMaxWidth(),contentAlignment = Alignment.TopStart) {
            FunctionBar(
                modifier = Modifier.padding(end = 8.dp).align(Alignment.TopEnd),
                onNavigate = { route -> navController.navigateSingleTop(route) },
                model = model,
                luckyDrawModel,
                taskModel
            )
            SidePanel(Modifier.padding(top = 23.dp).align(Alignment.TopStart))
        }

    }
}
