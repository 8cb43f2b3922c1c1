/*
 * Requests the level-up reward for a given level, with headers built by the view model, and
 * returns the response's data.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.RequestParams
import androidx.core.y20
import com.talmetix.planetevolution.http.bean.levelup.LevelUpBean

class LevelUpRewardFetch(
    private val level: Int,
    private val model: MGameViewModel,
) {

    suspend operator fun invoke(): LevelUpBean? {
        val service = y20.e.i()
        val url = RequestParams.levelUp(level)
        val headers = model.buildHeaders()
        val response = service.v(
            url,
            headers,
        ).apiResult()
        // Null data is passed through, so callers must handle it.
        return response.data
    }
}
