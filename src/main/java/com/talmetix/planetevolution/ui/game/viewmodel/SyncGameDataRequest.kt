/*
 * Sends gameData through RequestParams.uploadGameData together with the view model's request
 * parameters, then unwraps the response with apiResult and getData to return a String.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.RequestParams
import androidx.core.y20
import com.talmetix.planetevolution.http.result.getData

class SyncGameDataRequest(
    private val gameData: String,
    private val viewModel: MGameViewModel
) : suspend () -> String {
    override suspend fun invoke(): String {
        return y20.e.i()
            .t(RequestParams.uploadGameData(gameData), viewModel.getRequestParams())
            .apiResult()
            .getData()
    }
}
