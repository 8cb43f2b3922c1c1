/*
 * Flow body emitting one list of all House records from LitePal; HouseListCollector handles an
 * empty list by initializing empty game data.
 */
package com.talmetix.planetevolution.ui.game.viewmodel

import com.talmetix.planetevolution.config.bean.House
import kotlinx.coroutines.flow.FlowCollector
import org.litepal.LitePal

class LoadHousesFlow : suspend (FlowCollector<List<House>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<House>>) {
        collector.emit(LitePal.findAll(House::class.java))
    }
}
