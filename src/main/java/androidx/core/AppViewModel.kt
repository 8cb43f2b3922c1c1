package androidx.core

import android.app.Activity
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelProvider
import com.talmetix.planetevolution.base.application.BaseApplication
import com.talmetix.planetevolution.base.viewmodel.BaseViewModel
import com.talmetix.planetevolution.http.bean.bind.BindWebBean
import com.talmetix.planetevolution.http.bean.game.GameAdBean
import com.talmetix.planetevolution.http.bean.game.GameAdInfo
import com.talmetix.planetevolution.http.bean.user.UserBean
import java.lang.ref.WeakReference

/**
 * The app-wide view model: the session start request and the global dialogs (policy, update,
 * auth error, user, activation, cross-promotion ad, reward). It lives in the application's
 * ViewModelStore, so every screen and the crash handler see the same one.
 */
class AppViewModel : BaseViewModel() {
    private val state = mutableStateOf(AppUiState())
    private var initRunning = false

    fun uiState(): State<AppUiState> = state
    fun handleAction(action: AppAction) = dispatch(action)

    fun dispatch(action: AppAction) {
        val s = state.value
        when (action) {
            AppAction.Init -> init()
            is AppAction.ShowPrivacy -> state.value = s.copy(showPrivacyPolicy = action.show)
            is AppAction.CheatError -> state.value = s.copy(cheatError = AppUiState.CheatError(action.code))
            is AppAction.ShowUpdate -> state.value = s.copy(updateInfo = action.info)
            AppAction.CloseAd -> state.value = s.copy(adInfo = null)
            AppAction.DismissAuthError -> {
                state.value = s.copy(authError = null)
                init()
            }
            is AppAction.ShowUserDialog -> state.value = s.copy(userDialog = action.param)
            is AppAction.SetActivated -> state.value = s.copy(activated = action.state)
            is AppAction.ShowSuccess -> state.value = s.copy(success = action.state)
            is AppAction.BindWid -> action.wid?.let { bindWid(it) }
        }
    }

    /** Fetches the player from the server and applies it; a failure shows the auth error. */
    private fun init() {
        if (initRunning) return
        initRunning = true
        AuthManager.setLoading(true)
        launch(
            request = { y20.e.i().userInfo(buildRequestHeaders()).apiResult().data },
            onSuccess = { bean: UserBean ->
                initRunning = false
                AuthManager.setLoading(false)
                applyUserBean(bean)
                loadGameAd()
            },
            onError = { e ->
                initRunning = false
                AuthManager.setLoading(false)
                state.value = state.value.copy(authError = AppUiState.AuthError(null, e.message, e.code))
            },
            showToast = false,
        )
    }

    fun applyUserBean(bean: UserBean) {
        // The token may come at the top level only; it is kept with the user either way.
        val user = bean.userInfo?.let { if (it.token == null) it.copy(token = bean.token) else it }
        UserSession.applyUser(user, updateToken = !user?.token.isNullOrEmpty())
        UserSession.applyAppInfo(bean.appInfo)
        AppPrefs.adStrategy = bean.adStrategy
        state.value = state.value.copy(
            userId = user?.uid ?: AppPrefs.userId,
            initialized = true,
            stage = 1,
            updateInfo = if (bean.hasUpdate) AppUiState.UpdateInfo(bean.force, bean.updateUrl) else null,
        )
    }

    private fun loadGameAd() {
        launch(
            request = { y20.e.i().gameAd(buildRequestHeaders()).apiResult().data },
            onSuccess = { bean: GameAdBean -> state.value = state.value.copy(adInfo = bean.ad) },
            showToast = false,
        )
    }

    /** Binds the web id to this account; a bind to another account reloads the session. */
    private fun bindWid(wid: String) {
        val oldUid = state.value.userId
        launch(
            request = { y20.e.i().bindWid(RequestParams.bindWid(wid), buildRequestHeaders()).apiResult().data },
            onSuccess = { bean: BindWebBean ->
                UserSession.applyUser(bean.userInfo, updateToken = !bean.userInfo?.token.isNullOrEmpty())
                val uid = bean.uid ?: bean.userInfo?.uid ?: oldUid
                state.value = state.value.copy(
                    userDialog = null,
                    activated = ActivationState(uid != oldUid, uid),
                )
                if (uid != oldUid) {
                    EventBus.post(Event.Reset)
                    init()
                }
            },
        )
    }

    /** Hands out the one AppViewModel; setHost(activity) registers the host activity. */
    object Holder {
        private var host: WeakReference<Activity>? = null

        fun setHost(activity: Activity) {
            host = WeakReference(activity)
        }

        fun host(): Activity? = host?.get()

        fun get(): AppViewModel =
            ViewModelProvider(BaseApplication.baseInstance)[AppViewModel::class.java]
    }

    companion object {
        fun get(): AppViewModel = Holder.get()
    }
}

/**
 * The app view model's state. [stage] is the session's stage (0 before the session starts, 1 once
 * it has), [initialized] whether the session has started, [userDialog] the pending user dialog with
 * its web id.
 */
@ConsistentCopyVisibility
data class AppUiState internal constructor(
    val userId: Int = 0,
    val initialized: Boolean = false,
    val showPrivacyPolicy: Boolean = false,
    val cheatError: CheatError? = null,
    val updateInfo: UpdateInfo? = null,
    val authError: AuthError? = null,
    val userDialog: WidParam? = null,
    internal val activated: ActivationState? = null,
    val adInfo: GameAdInfo? = null,
    val success: SuccessDialogState? = null,
    val stage: Int = 0,
) {
    /** [message] is the detection code shown by the cheat dialog. */
    data class CheatError(val message: Int)
    data class UpdateInfo(val forceUpdate: Boolean, val downloadUrl: String?)
    /** [type] is the server code; 11 ends the app. */
    data class AuthError(val title: String?, val message: String?, val type: Int)
}

/** The app view model's actions. */
sealed class AppAction {
    object Init : AppAction()
    data class ShowPrivacy(val show: Boolean) : AppAction()
    data class CheatError(val code: Int) : AppAction()
    data class ShowUpdate(val info: AppUiState.UpdateInfo?) : AppAction()
    object CloseAd : AppAction()
    object DismissAuthError : AppAction()
    data class ShowUserDialog(val param: WidParam?) : AppAction()
    internal data class SetActivated(val state: ActivationState?) : AppAction()
    data class ShowSuccess(val state: SuccessDialogState?) : AppAction()
    data class BindWid(val wid: String?) : AppAction()
}
