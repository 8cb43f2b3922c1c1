/*
 * Holds the login screen's LoginState in a lazily created Compose state and turns UserAction
 * events into changes to it. Loading actions only set the loading flag, while Success actions
 * start a login request through BaseViewModel.launch. Its onStart, onSuccess and onError callbacks
 * each pass uiState to f80.a with a copy lambda, and the screen reads the result through getState.
 * After a successful login the user goes to UserSession and an AppAction.BindWid is dispatched
 * with the wid of the app-wide user dialog, if one is set.
 */
package com.talmetix.planetevolution.ui.user.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.UserSession
import androidx.core.RequestParams
import androidx.core.LoginState
import androidx.core.f80
import androidx.core.AppAction
import androidx.core.AppViewModel
import androidx.core.UserAction
import androidx.core.y20

import com.talmetix.planetevolution.base.viewmodel.BaseViewModel
import com.talmetix.planetevolution.http.bean.login.LoginBean
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class UserViewModel @Inject constructor(): BaseViewModel() {
    /**
     * Lazy, so the state is built on first access, whether that is from getState or from an
     * action.
     */
    private val uiState by lazy { mutableStateOf(LoginState()) }

    fun onAction(action: UserAction) {
        // Success passes the action's idToken, avatar, userName and accountType to login by
        // position, in that order.
        when (action) {
            is UserAction.Loading -> setLoading(action.loading)
            is UserAction.Success -> login(action.idToken, action.avatar, action.userName, action.accountType)
        }
    }

    /**
     * Exposed as read-only State so that only this class writes to it.
     */
    fun getState(): State<LoginState> = uiState

    /**
     * Loading goes true in onStart and back to false on error; success replaces the state through
     * old.copy(false, true) instead of setLoading.
     */
    fun login(username: String, password: String, generator: String, pluginCount: Int) {
        // The block fetches the service from y20.e.i(), posts the login parameters with headers
        // from buildRequestHeaders, and returns apiResult().data, which reaches onSuccess as a
        // nullable LoginBean.
        launch(
            block = {
                val api = y20.e.i()
                val bodyText = RequestParams.login(username, password, generator, pluginCount)
                api.l(bodyText, buildRequestHeaders()).apiResult().data
            },
            onStart = {
                setLoading(true)
            },
            onSuccess = { data: LoginBean? ->
                UserSession.applyUser(data?.userInfo, true)
                f80.a(uiState) { old ->
                    old.copy(false, true)
                }
                AppViewModel.get().dispatch(AppAction.BindWid(AppViewModel.get().uiState().value.userDialog?.wid))
            },
            onError = {
                setLoading(false)
            }
        )
    }

    /**
     * copy(loading) sets only the first constructor field and keeps every other field of the old
     * state.
     */
    private fun setLoading(loading: Boolean) {
        f80.a(uiState) { old ->
            old.copy(loading)
        }
    }
}
