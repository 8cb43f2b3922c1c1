package com.talmetix.planetevolution.ui.main.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.du
import androidx.core.ku
import androidx.core.updateState
import androidx.core.y20
import com.talmetix.planetevolution.base.viewmodel.BaseViewModel

class MainViewModel : BaseViewModel() {

    private val uiState: MutableState<ku> by lazy {
        mutableStateOf(ku())
    }

    fun dispatchAction(action: du) {
        when (action) {
            is du.b -> getGifBoxState()
            is du.a -> setLoading(action.a())
            is du.c -> setDialogVisible(action.a())
        }
    }

    fun getGifBoxState() {
        request({
            y20.e.i().r(buildRequestHeaders()).apiResult().data
        }, success = { result ->
            result?.let { info ->
                val remainTime = info.remainTime
                // The dot shows once remainTime is zero or below; a null result leaves the state
                // unchanged.
                getMutableState().updateState { copy(giftBoxDot = remainTime <= 0) }
            }
        }, error = {}, showLoading = false)
    }

    /**
     * Read-only view of the same state object that getMutableState returns.
     */
    fun getUiState(): State<ku> = getMutableState()
    fun getMutableState(): MutableState<ku> = uiState

   fun setLoading(isShow: Boolean) {
       getMutableState().updateState { copy(giftBoxDot = isShow) }
    }
    fun setDialogVisible(isShow: Boolean) {
        getMutableState().updateState { copy(userDialog = isShow) }
    }
}
