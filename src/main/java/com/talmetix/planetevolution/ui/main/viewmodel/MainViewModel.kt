/*
 * Keeps the main screen's view state in one Compose MutableState and changes it through copy-based
 * updates. Dialog actions either set a flag directly or, for NoDialog, start a request whose
 * remaining time decides the gift box dot.
 */
package com.talmetix.planetevolution.ui.main.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.DialogState
import androidx.core.MainViewState
import androidx.core.updateState
import androidx.core.y20
import com.talmetix.planetevolution.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class MainViewModel @Inject constructor() : BaseViewModel() {

    /**
     * Created on first access; getUiState and getMutableState both return this same object.
     */
    val uiState: MutableState<MainViewState> by lazy {
        mutableStateOf(MainViewState())
    }

    /**
     * NoDialog does not hide anything here; it refreshes the gift box dot from the request
     * instead.
     */
    fun dispatchAction(action: DialogState) {
        when (action) {
            is DialogState.NoDialog -> getGiftBoxState()
            is DialogState.ChangeGiftBoxDot -> setGiftBoxDot(action.dot)
            is DialogState.UserDialog -> setDialogVisible(action.isShow)
        }
    }

    fun getGiftBoxState() {
        request({
            y20.e.i().r(buildRequestHeaders()).apiResult().data
        }, success = { result ->
            result?.let { info ->
                val remainTime = info.remainTime
                // A remaining time of 0 or less shows the dot, so 0 gives true and 30 gives false;
                // a null result leaves the state unchanged.
                getMutableState().updateState { copy(giftBoxDot = remainTime <= 0) }
            }
        }, error = {}, showLoading = false)
    }

    fun getUiState(): State<MainViewState> = getMutableState()
    fun getMutableState(): MutableState<MainViewState> = uiState

   fun setGiftBoxDot(isShow: Boolean) {
       getMutableState().updateState { copy(giftBoxDot = isShow) }
    }
    fun setDialogVisible(isShow: Boolean) {
        getMutableState().updateState { copy(userDialog = isShow) }
    }
}
