package androidx.core

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

/**
 * Shows at most one dialog, chosen in branch order from cheat error first to ad last.
 */
@Composable
fun HandleActionUi(
    context: Context = LocalContext.current,
    agreePrivacyPolicy: () -> Unit
) {
    val source = AppViewModel.get().uiState().value
    if (source.cheatError != null) {
        CheatErrorDialog(source.cheatError.message)
    } else if (source.showPrivacyPolicy) {
        PrivacyPolicyDialog(
            onConfirm = {
                agreePrivacyPolicy()
            },
            onDismiss = PrivacyPolicyAction,
        )
    } else if (source.updateInfo != null) {
        val updateInfoBean = source.updateInfo
        UpdateDialog(
            version = updateInfoBean.forceUpdate,
            url = updateInfoBean.downloadUrl
                ?: ("https://play.google.com/store/apps/details?id=${context.packageName}"),
            onConfirm = ConfirmUpdateAction,
        )
    } else if (source.authError != null) {
        AuthErrorDialog(
            title = source.authError.title ?: stringResource(2131689508),
            msg = source.authError.message,
            onDismiss = DismissAction,
        )
    } else if (source.userDialog != null) {
        UserDialog(
            onRetry = RetryAction,
        )
    } else if (source.activated != null) {
        ActivatedSuccessDialog(
            yesNo = source.activated,
            onDismiss = NoticeAction,
        )
    } else if (source.adInfo != null && source.adInfo.states == 1) {
        GameAdDialog(
            adInfo = source.adInfo,
            onDismiss = ExitAction,
        )
    }
}
