/*
 * Shows a task dialog with two tabbed lists, daily and achievement, both backed by one
 * TaskViewModel. TaskDialog sends a load event, then hosts a NavHost whose "daily" and
 * "achievement" routes render TaskListContent with list keys 1 and 2 into the model's taskListMap.
 * Each row is a TaskListItem; its button asks for confirmation through showClaimDialog and then
 * sends ClaimReward to the model. The model's state drives the loading indicator, the empty view,
 * whether the claim button is enabled, and a retry dialog that resends a stored claim.
 */
package androidx.core

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.http.bean.task.TaskItem
import com.talmetix.planetevolution.ui.taskandplanet.task.TaskViewModel

@Composable
fun TaskDialog(
    onDismissCallback: () -> Unit,
    model: TaskViewModel = hiltViewModel(),
    controller: NavHostController = rememberNavController(),
) {
    // Keyed on Unit, so LoadTasks is sent once each time the dialog enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        model.onAction(TaskEvent.LoadTasks)
    }

    // Keeps the model's state holder from the first composition; all reads below go through
    // state.value, so the UI follows changes to its value.
    val state = remember { model.state }

    // The dot flags are passed as lambdas, so state.value is read only when each top bar item asks
    // for it.
    TaskCommonUI(
        onDismissCallback = { onDismissCallback() }, topBarRow = {
            TaskTopBarItem(
                "daily", controller, { state.value.dayTaskDot }
            )
            TaskTopBarItem(
                "achievement", controller, { state.value.achievementTasksDot }, isNormalTask = false
            )
        }, navControllerContent = {
            NavHost(
                navController = controller, startDestination = "daily", modifier = Modifier.fillMaxSize()
            ) {
                // Route names must match startDestination and the strings given to TaskTopBarItem;
                // 1 and 2 are the keys each route looks up in taskListMap.
                composable("daily") {
                    TaskListContent(1, model)
                }
                composable("achievement") {
                    TaskListContent(2, model)
                }
            }
            if (state.value.loading) {
                // Declared after the NavHost, so the indicator is drawn over the list, centred.
                LoadingUi(modifier = Modifier.align(Alignment.Center))
            }
        })

    // On retry, the stored claim is sent again with the same fields, and retry data is then
    // cleared; dismissing only clears it.
    if (state.value.retryData?.visible == true) {
        RetryDialog(message = state.value.retryData?.message, onRetry = {
            state.value.retryData?.let { data ->
                model.onAction(TaskEvent.ClaimReward(data.taskBigType, data.taskId, data.currentNum, data.rewardGold))
            }
            model.onAction(TaskEvent.UpdateRetry(null))
        }, onDismiss = {
            model.onAction(TaskEvent.UpdateRetry(null))
        })
    }
}

@Composable
fun TaskListContent(
    taskType: Int,
    viewModel: TaskViewModel,
    context: Context = LocalContext.current
) {
    // A missing key gives null, and null and an empty list both take the else branch.
    val tasks = viewModel.taskListMap[taskType]
    if (!tasks.isNullOrEmpty()) {
        // Rows are keyed by taskId, so each taskId must be unique within one list; a duplicate key
        // makes LazyColumn throw.
        LazyColumn(
            modifier = Modifier
                .padding(horizontal = 0.dp, vertical = 10.dp)
                .fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 9.dp, vertical = 3.dp),
            content = {
                items(tasks.size, key = { tasks[it].taskId }) { index ->
                    val item = tasks[index]
                    // The item is read once here and handed over as a lambda.
                    TaskListItem(itemProvider = { item }, model = viewModel, context)
                }
            })
    } else {
        // The empty view appears only after loading ends; while loading, nothing is drawn here and
        // TaskDialog's indicator shows instead.
        if (!viewModel.state.value.loading) EmptyState(Modifier.fillMaxSize())
    }
}

/**
 * Single entry of the task list:
 * task icon, title with progress, gold reward and a claim button.
 */
@Composable
private fun TaskListItem(
    itemProvider: () -> TaskItem,
    model: TaskViewModel,
    context: Context
) {
    val item = itemProvider()

    Box(
        modifier = Modifier
            .padding(horizontal = 10.dp, vertical = 2.dp)
            .fillMaxWidth()
            .background(ColorPalette.taskItemBackground, RoundedCornerShape(12.dp))
            .height(57.dp)
    ) {
        Row(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 7.dp)
                .width(158.dp)
                .height(49.dp)
                .background(ColorPalette.taskInfoBackground, RoundedCornerShape(12.dp)),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier
                    .size(41.dp)
                    .align(Alignment.CenterVertically), contentAlignment = Alignment.Center
            ) {
                // taskTypes 1 to 3 each get their own drawable, and any other value uses the
                // fallback icon.
                val icon = when (item.taskType) {
                    1 -> R.drawable.configtask003
                    2 -> R.drawable.configtask002
                    3 -> R.drawable.configtask001
                    else -> R.drawable.configtask004
                }
                // The width follows the same taskType switch as the drawable, so each icon keeps
                // its own size.
                TaskIcon(
                    painterResource(icon),
                    modifier = Modifier.width(
                        when (item.taskType) {
                            1 -> 35.dp
                            2 -> 36.dp
                            3 -> 39.dp
                            else -> 27.dp
                        }
                    )
                )
            }
            Column(
                modifier = Modifier
                    .padding(start = 2.dp)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // progress as (done/needed), capped at the goal; type 4 shows none
                val anotation = when (item.taskType) {
                    4 -> ""
                    else -> {
                        "(" + (if (item.currentNum > item.taskCondition) item.taskCondition else item.currentNum).toString() + "/" + item.taskCondition.toString() + ")"
                    }
                }
                // Worked example: currentNum 7 and taskCondition 5 append "(5/5)"; currentNum 3
                // appends "(3/5)"; type 4 shows the bare title.
                AutoSizeText(
                    text = item.taskTitle + anotation, color = Color.White, fontSize = 12.3.sp,
                    alignment = Alignment.CenterStart, maxLines = 1
                )
                Row(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 3.dp),
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
                ) {
                    TaskIcon(
                        painterResource(R.drawable.ic_coin),
                        modifier = Modifier
                            .padding(end = 2.dp)
                            .size(18.dp)
                    )
                    // For example, taskRewardGold 50 is shown as "+50".
                    Text(
                        text = "+" + item.taskRewardGold, color = ColorPalette.rewardText, fontSize = 12.3.sp
                    )
                }
            }
        }
        // remember is keyed on item, so a new item rebuilds the derived state; derivedStateOf also
        // reads the loading flag, so the button updates when loading toggles. Example: currentNum
        // 5, taskCondition 5, not loading gives enabled.
        val enableClaim = remember(item) {
            derivedStateOf { item.currentNum >= item.taskCondition && !model.state.value.loading }
        }
        // The click only opens a confirmation; ClaimReward is sent only from its claim callback.
        CommonButton(
            Modifier
                .align(Alignment.CenterEnd)
                .absoluteOffset(x = 3.dp, y = 0.dp),
            width = 108.dp,
            enabled = enableClaim.value,
            style = 2,
            onClick = {
                context.showClaimDialog(item.taskRewardGold, claim = {
                    if (item.taskType == 1) {
                        // Only type 1 tasks send their currentNum with the claim.
                        model.onAction(TaskEvent.ClaimReward(item.taskBigType, item.taskId, item.currentNum, item.taskRewardGold))
                    } else {
                        // Every other task type sends null in place of the current count.
                        model.onAction(TaskEvent.ClaimReward(item.taskBigType, item.taskId, null, item.taskRewardGold))
                    }
                })
            }) {

            // The button background follows enableClaim: green when it can be claimed, yellow
            // otherwise.
            TaskIcon(
                painterResource(if (enableClaim.value) R.drawable.btn_bg_green else R.drawable.btn_bg_yellow),
                modifier = Modifier
                    .padding(start = 0.dp, top = 0.dp, end = 3.dp, bottom = 0.dp)
                    .width(22.dp)
            )
            // The label colour follows the same enabled flag, so the text matches the background
            // state.
            AutoSizeText(
                text = stringResource(R.string.claim),
                color = if (enableClaim.value) ColorPalette.claimEnabledText else ColorPalette.claimDisabledText,
                fontSize = 18.sp,
            )
        }
    }
}
