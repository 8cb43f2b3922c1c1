package androidx.core

import androidx.compose.runtime.Composable
import com.talmetix.planetevolution.compose.window.CustomDialog

/**
 * Global overlay: the congratulation dialog for a shop purchase, in its own window over any open
 * dialog, while the reward is pending.
 */
object CongratulationOverlay {
    @Composable
    fun Content() {
        if (GameViewModel.getInstance().rewardState.value != null) {
            CustomDialog({ GameViewModel.getInstance().dispatch(GameAction.DismissDialog) }) {
                CongratulationDialogSingletons.dialogLambda()
            }
        }
    }
}
