/*
 * Requests the doubled level-up reward for the level and aSign of a LevelUpBean, sends the view
 * model's headers, and returns the unwrapped response data.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.RequestParams
import androidx.core.y20
import com.talmetix.planetevolution.http.bean.levelup.LevelUpBean
import com.talmetix.planetevolution.http.bean.levelup.LevelUpDoubleBean

class LevelUpDoubleRewardFetch(
    private val bean: LevelUpBean,
    private val model: MGameViewModel
) {

    suspend operator fun invoke(): LevelUpDoubleBean? {
        val service = y20.e.i()
        val response = service.i(
            RequestParams.levelUpDouble(bean.level, bean.aSign),
            model.buildHeaders()
        ).apiResult()
        // The nullable data is returned as is.
        return response.data
    }
}
