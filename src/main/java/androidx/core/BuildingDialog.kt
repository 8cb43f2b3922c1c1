/*
 * Shows a two-tab dialog whose top bar switches a NavHost between the "normal" route, rendered
 * from the injected BuildingViewModel, and the "special" route. Dismissal is forwarded to the
 * caller's callback. Over the navigation content it layers two things: a small notice while the
 * special route is current, and a centered loading indicator while the view model's UI state
 * reports loading.
 */
package androidx.core

import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.talmetix.planetevolution.ui.taskandplanet.planet.BuildingViewModel

/**
 * Both dependencies have defaults: the view model comes from Hilt and the navigation controller is
 * freshly remembered. Passing a controller lets the caller share the tab navigation state.
 */
@Composable
fun BuildingDialog(
    model: BuildingViewModel = hiltViewModel(),
    controller: NavHostController = rememberNavController(),
    onDismissCallback: () -> Unit
) {
    TaskCommonUI(
        false,
        onDismissCallback = { onDismissCallback() },
        topBarRow = {
            TaskTopBarItem("normal", controller, { false })
            TaskTopBarItem("special", controller, { ComposeStateHolder.booleanState.value })
        },
        navControllerContent = {
            NavHost(
                navController = controller,
                startDestination = "normal",
                modifier = Modifier.fillMaxSize()
            ) {
                // These route strings must match the ones given to the TaskTopBarItem calls above,
                // because the same controller drives both.
                composable("normal") {
                    NormalContent(model)
                }
                composable("special") {
                    SpecialContent()
                }
            }
            val navBackStackEntry by controller.currentBackStackEntryAsState()
            val showSpecialBuildingsNotice by remember(navBackStackEntry) {
                // currentDestination is read straight from the controller, so remembering with the
                // back stack entry as key rebuilds this derived state on each navigation. For
                // example, moving from "normal" to "special" yields a new entry and flips the
                // value to true.
                derivedStateOf { controller.currentDestination?.route == "special" }
            }
            if (showSpecialBuildingsNotice) {
                Text(
                    stringResource(R.string.special_buildings_notice),
                    modifier = Modifier
                        .wrapContentHeight()
                        .align(Alignment.TopCenter).absoluteOffset(y = (-5).dp),
                    color = Color.White, fontSize = 11.sp, textAlign = TextAlign.Center
                )
            }
            if (model.uiState.value.isLoading) LoadingUi(modifier = Modifier.align(Alignment.Center))
        })
}
