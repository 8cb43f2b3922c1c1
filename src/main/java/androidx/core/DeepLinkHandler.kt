/*
 * Handles incoming deep-link intents. The host either selects a screen state or marks a bind link.
 * For a bind link, a wid is read from a query parameter and decoded to an integer, then compared
 * with the stored wid to choose an activation, bind or user-dialog action. extractWid and parseWid
 * are the two steps from URI to integer id.
 */
package androidx.core

import android.content.Intent
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.http.bean.bind.BindWidBean

object DeepLinkHandler {

    fun handleDeepLink(intent: Intent?) {
        intent ?: return
        val scheme = intent.scheme ?: return
        val host = intent.data?.host
        when (host) {
            "award" -> ComposeStateHolder.negativeOneState.value = 3
            "draw" -> ComposeStateHolder.negativeOneState.value = 2

            // Bind links use the first six characters of the scheme's digest as host
            StringDigest.digest(scheme).substring(0, 6) -> {
                val wid = extractWid(intent)
                parseWid(wid)?.let { widValue ->
                    val currentWid = SettingsFlags.getWidState().value
                    // With a stored wid, a different wid dispatches SetActivated(true). The same
                    // wid dispatches SetActivated(false) if already activated, and otherwise sets
                    // state 1.
                    if (currentWid != -1) {
                        if (currentWid != widValue) {
                            AppViewModel.get().dispatch(AppAction.SetActivated(ActivationState(true)))
                        } else if (SettingsFlags.getActivationState().value) {
                            AppViewModel.get().dispatch(AppAction.SetActivated(ActivationState(false)))
                        } else {
                            ComposeStateHolder.negativeOneState.value = 1
                        }
                    } else {
                        // With no stored wid, logged-in users bind the raw encoded string, and
                        // other users get the user dialog carrying it as WidParam.
                        if (SettingsFlags.getLoggedInState().value) {
                            wid?.let { AppViewModel.get().dispatch(AppAction.BindWid(it)) }
                        } else {
                            wid?.let { AppViewModel.get().dispatch(AppAction.ShowUserDialog(WidParam(it))) }
                        }
                    }
                }
            }
        }
    }

    fun extractWid(intent: Intent?): String? {
        val uri = intent?.data ?: return null
        // The query key is the first six characters of a fixed string's digest, and any spaces in
        // the value are replaced by '+'.
        val widKey = StringDigest.digest("planetevolution_wid")?.substring(0, 6)
        val value = uri.getQueryParameter(widKey) ?: return null
        return value.replace(" ", "+")
    }

    fun parseWid(wid: String?): Int? {
        if (wid == null || wid.isEmpty()) {
            return null
        } else {
            try {
                // Any failure in decoding or JSON parsing shows a toast and returns null. A null
                // or empty input returns null without a toast.
                return JsonUtil.fromJson(TextCodec.decode(wid, KeyHolder.getKey()), BindWidBean::class.java).wid
            } catch (e: Exception) {
                showToast(AppContextHolder.getString(R.string.bind_app_error))
                return null
            }
        }
    }
}
