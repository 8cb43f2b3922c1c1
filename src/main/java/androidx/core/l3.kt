package androidx.core

import androidx.compose.runtime.Composable

/** Global overlay: the congratulation (level reward) dialog, shown while a reward is pending. */
object l3 {
    @Composable
    fun a() {
        if (GameViewModel.getInstance().rewardState.value != null) {
            CongratulationDialogSingletons.dialogLambda()
        }
    }
}
