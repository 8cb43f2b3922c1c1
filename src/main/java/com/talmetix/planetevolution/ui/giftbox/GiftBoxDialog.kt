package com.talmetix.planetevolution.ui.giftbox

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import androidx.core.AnimatedVisibilityLambdas
import androidx.core.CloseButton
import androidx.core.RetryDialog
import androidx.core.clickableNoIndication
import androidx.core.GiftBoxAction
import androidx.core.retryMessage
import androidx.hilt.navigation.compose.hiltViewModel
import com.talmetix.planetevolution.ui.giftbox.viewmodel.GiftBoxViewModel
import com.talmetix.planetevolution.ui.main.viewmodel.MainViewModel
import kotlinx.coroutines.delay

/**
 * The timed free gift box: loads the box's state on open, shows the gift card and, below it, the
 * open button or the countdown. A tap on the backdrop or the close button dismisses it. An opening
 * that failed with -100 or 502 shows the retry dialog. [mainModel] is the main screen's model, whose
 * gift-box dot the box keeps up to date.
 */
@Composable
fun GiftBoxDialog(onDismissCallback: () -> Unit, mainModel: MainViewModel, model: GiftBoxViewModel = hiltViewModel()) {
    LaunchedEffect(Unit) {
        model.handleAction(GiftBoxAction.GetState(mainModel))
    }
    DisposableEffect(Unit) {
        // Stops the countdown when the dialog closes.
        onDispose { model.handleAction(GiftBoxAction.CancelTimer) }
    }
    // The card scales in at 300 ms, the button 200 ms later.
    val visible = remember { mutableStateMapOf<String, Boolean>() }
    LaunchedEffect(Unit) {
        delay(300)
        visible["card"] = true
        delay(200)
        visible["content"] = true
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(SolidColor(Color.Black), alpha = 0.8f)
            .clickableNoIndication { onDismissCallback() },
        contentAlignment = Alignment.Center
    ) {
        Column(Modifier.clickableNoIndication {}, horizontalAlignment = Alignment.CenterHorizontally) {
            CloseButton(Modifier.align(Alignment.End), onClick = onDismissCallback)
            AnimatedVisibility(visible = visible["card"] ?: false, enter = scaleIn(), content = AnimatedVisibilityLambdas.imageLambda)
            AnimatedVisibility(visible = visible["content"] ?: false, enter = scaleIn(), modifier = Modifier.padding(top = 16.dp)) {
                GiftBoxContentRestart(mainModel, model)
            }
        }
    }

    val state = model.giftBoxState.value
    if (state.showRetry) {
        RetryDialog(retryMessage(state.errorCode ?: -100), onRetry = {
            model.handleAction(GiftBoxAction.ShowRetry(false))
            model.handleAction(GiftBoxAction.Open(mainModel))
        }, onDismiss = {
            model.handleAction(GiftBoxAction.ShowRetry(false))
        })
    }
}
