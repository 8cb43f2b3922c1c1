/*
 * Shows at most one dialog, chosen from the app UI state in a fixed priority: cheat error, privacy
 * policy, update, auth error, user dialog, activation result, and last an ad whose states equals
 * 1. Each dialog's callbacks are singleton actions that dispatch to AppViewModel or call
 * PrivacyManager; the privacy agree action is the caller's agreePrivacyPolicy.
 */
package androidx.core

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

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
            onAgreeCallback = {
                agreePrivacyPolicy()
            },
            onDisAgreeCallback = PrivacyPolicyAction,
        )
    } else if (source.updateInfo != null) {
        val updateInfoBean = source.updateInfo
        // Without a download URL, a store link built from this app's package name is passed
        // instead. context is used only for this fallback.
        UpdateDialog(
            show = updateInfoBean.forceUpdate,
            url = updateInfoBean.downloadUrl
                ?: ("https://play.google.com/store/apps/details?id=${context.packageName}"),
            onDismissCallback = ConfirmUpdateAction,
        )
    } else if (source.authError != null) {
        AuthErrorDialog(
            errorMsg = source.authError.message ?: source.authError.title,
            errorType = source.authError.type,
            onRetryCallBack = DismissAction,
        )
    } else if (source.userDialog != null) {
        UserDialog(
            onDismissCallback = RetryAction,
        )
    } else if (source.activated != null) {
        ActivatedSuccessDialog(
            viewState = source.activated,
            onDismissCallback = NoticeAction,
        )
    } else if (source.adInfo != null && source.adInfo.states == 1) {
        GameAdDialog(
            gameAdInfo = source.adInfo,
            onDismissListener = ExitAction,
        )
    }
}
