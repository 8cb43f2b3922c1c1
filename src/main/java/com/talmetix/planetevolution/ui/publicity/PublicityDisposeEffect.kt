/*
 * Sends xz.b to the view model's handleAction when this composable leaves composition, or when a
 * new viewModel key restarts the effect and disposes the old one.
 */
package com.talmetix.planetevolution.ui.publicity

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.core.xz
import com.talmetix.planetevolution.ui.publicity.viewmodel.PublicityViewModel

@Composable
private fun PublicityDisposeEffect(viewModel: PublicityViewModel) {
    DisposableEffect(viewModel) {
        onDispose { viewModel.handleAction(xz.b) }
    }
}
