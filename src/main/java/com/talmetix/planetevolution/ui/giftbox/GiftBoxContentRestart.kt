/*
 * Draws the gift box's title and its single control, choosing among loader, Claim button and
 * countdown from the view model's giftBoxState. Claim sends an Open action that carries the main
 * screen's model, and the countdown text comes from the same view model's remainTimeText.
 */
package com.talmetix.planetevolution.ui.giftbox

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.core.GameButton
import androidx.core.LoadingUi
import androidx.core.GiftBoxAction
import androidx.hilt.navigation.compose.hiltViewModel
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.ui.giftbox.viewmodel.GiftBoxViewModel
import com.talmetix.planetevolution.ui.main.viewmodel.MainViewModel

/**
 * The gift box's button: while a request runs, the loader; once the box can be opened, Claim
 * (opens it); before that, the countdown, with the button disabled.
 */
@Composable
fun GiftBoxContentRestart(mainModel: MainViewModel = hiltViewModel(), model: GiftBoxViewModel = hiltViewModel()) {
    // Reading value subscribes this composable, so it redraws whenever the box's state changes.
    val state = model.giftBoxState.value
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(stringResource(R.string.gift_box), color = Color.White, fontSize = 22.sp)
        if (state.loading) {
            LoadingUi(Modifier)
        } else {
            // While the countdown runs the button is disabled, so the Open action can only be sent
            // once canOpen is true.
            GameButton(enabled = state.canOpen, onClick = { model.handleAction(GiftBoxAction.Open(mainModel)) }) {
                Text(
                    if (state.canOpen) stringResource(R.string.claim) else model.remainTimeText.value,
                    color = Color.White,
                    fontSize = 18.sp
                )
            }
        }
    }
}
