/*
 * Handles an emitted house list: an empty list calls initEmptyGameData, otherwise the view model's
 * houses are replaced, statistics are refreshed in a new coroutine, and isRunning is cleared after
 * one second.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

import androidx.core.pe
import androidx.core.update
import androidx.core.updateStatistics
import androidx.lifecycle.viewModelScope
import com.talmetix.planetevolution.config.bean.House
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HouseListCollector(
    private val viewModel: MGameViewModel
) : suspend (List<House>) -> Unit {

    override suspend fun invoke(houseList: List<House>) {
        if (houseList.isEmpty()) {
            viewModel.initEmptyGameData()
        } else {
            viewModel.houses.clear()
            viewModel.houses.addAll(houseList)

            // Launched rather than awaited, so the delay below does not wait for updateStatistics
            // to finish.
            viewModel.viewModelScope.launch(pe.c()) {
                viewModel.houses.updateStatistics()
            }
            delay(1000)
            viewModel.gameStateHolder.update(ClearFlagUpdater)
        }
    }
}
