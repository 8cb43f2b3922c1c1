/*
 * Drives the activation screen: dispatch routes Load and Activate actions to two requests started
 * through the base class's launch helper. Both requests set loading at start and clear it on
 * error. All screen state sits in one Compose state holder, read-only to the UI. A successful load
 * stores the returned info and decides whether activation is enabled. A successful activation
 * applies the returned user, marks the screen dismissed, shows a toast and dispatches SetActivated
 * to the app-level view model.
 */
package com.talmetix.planetevolution.ui.activation.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.AppContextHolder
import androidx.core.ToastUtils
import androidx.core.UserSession
import androidx.core.f80
import androidx.core.AppAction
import androidx.core.AppViewModel
import androidx.core.ActivationAction
import androidx.core.ActivationState
import androidx.core.ActivationViewState
import androidx.core.y20
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ActivationViewModel @Inject constructor() : BaseViewModel() {

    /**
     * Created on first access, starting from a default ActivationViewState.
     */
    private val stateHolder by lazy { mutableStateOf(ActivationViewState()) }
    /**
     * Typed as State so the UI can read and observe it but not assign it.
     */
    val uiState: State<ActivationViewState> get() = stateHolder

    fun dispatch(action: ActivationAction) {
        when (action) {
            is ActivationAction.Load -> loadActivationInfo()
            is ActivationAction.Activate -> activateUser()
        }
    }

    fun activateUser() {
        launch(
            request = { y20.e.i().m(params).apiResult().data },
            onStart = { updateLoading(true) },
            onSuccess = { data ->
                UserSession.applyUser(data?.userInfo)
                f80.a(stateHolder) { copy(loading = false, dismiss = true) }
                ToastUtils.show(AppContextHolder.getString(R.string.activation_success))
                AppViewModel.get().dispatch(AppAction.SetActivated(ActivationState(false)))
            },
            onError = { updateLoading(false) })
    }

    fun loadActivationInfo() {
        launch(
            request = { y20.e.i().h(params).apiResult().data },
            onStart = { updateLoading(true) },
            onSuccess = { data ->
                if (data != null) {
                    // For example, with both login flags true, currentBigTurntable 5 against
                    // requireBigTurntable 5 enables activation, while 4 leaves it disabled.
                    f80.a(stateHolder) {
                        // Enabled only when logged in and the big turntable requirement is met
                        copy(
                            loading = false, info = data, isEnable = data.requireLogin &&
                                    data.currentIsLogin && data.currentBigTurntable >= data.requireBigTurntable
                        )
                    }
                }
            },
            onError = { updateLoading(false) })
    }

    /**
     * Shared by onStart and onError of both requests, and only the loading field is changed.
     */
    private fun updateLoading(loading: Boolean) {
        f80.a(stateHolder) { copy(loading = loading) }
    }
}
