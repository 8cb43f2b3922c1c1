package com.talmetix.planetevolution.compose.navigation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController

/**
 * The app's navigation host: the home screen and the dialog routes switch without the default
 * cross-fade, so a dialog opens over the board at once.
 */
@Composable
fun NavHost(
    navController: NavHostController,
    startDestination: String,
    modifier: Modifier = Modifier,
    builder: NavGraphBuilder.() -> Unit,
) {
    androidx.navigation.compose.NavHost(
        navController,
        startDestination,
        modifier,
        enterTransition = { EnterTransition.None },
        exitTransition = { ExitTransition.None },
        builder = builder,
    )
}
